/*
 * Sign-in screen: the button passes the typed username and password to the shared LoginHelper. A
 * listener, registered for the activity's lifetime, closes the screen on success or shows the
 * error as a toast.
 */
package com.gartetor.school;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gartetor.superlibshanxiuniversity.R;
import com.gartetor.util.ToastManager;

/**
 * Answers RESULT_OK once signed in; Back leaves it with RESULT_CANCELED.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText etUsername;
    private EditText etPassword;

    /**
     * Every registered listener hears every login, so a sign-in started elsewhere while this
     * screen is open also closes it with RESULT_OK.
     */
    private final LoginStateListener loginStateListener = new LoginStateListener() {

	@Override
	public void loginStart(int actionId) {
	}

	@Override
	public void loginFinish(int actionId) {
	    setResult(RESULT_OK);
	    finish();
	}

	@Override
	public void updateUI(int actionId) {
	}

	@Override
	public void loginError(int actionId, String msg) {
	    ToastManager.showTextToast(LoginActivity.this, msg);
	}

	@Override
	public void onCompeleteInfoDialogDismiss(int actionId) {
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_login);
	etUsername = (EditText) findViewById(R.id.etUsername);
	etPassword = (EditText) findViewById(R.id.etPassword);
	findViewById(R.id.btnLogin).setOnClickListener(this);
	// Removed again in onDestroy, so the singleton does not keep a destroyed activity reachable
	// through this listener.
	LoginHelper.getInstance().addLoginStateListener(loginStateListener);
    }

    @Override
    public void onClick(View v) {
	LoginHelper.getInstance().login(this, etUsername.getText().toString(),
		etPassword.getText().toString());
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	LoginHelper.getInstance().removeLoginStateListener(loginStateListener);
    }
}
