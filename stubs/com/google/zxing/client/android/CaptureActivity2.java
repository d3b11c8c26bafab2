/*
 * Shows a text field and two buttons. Each button returns RESULT_OK and finishes, with the typed
 * text under "CaptureIsbn" or true under "inputIsbn".
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera scanner (a device): the user types what the camera would read and it is
 * answered as "CaptureIsbn", or asks for manual input ("inputIsbn").
 */
public class CaptureActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	LinearLayout layout = new LinearLayout(this);
	layout.setOrientation(LinearLayout.VERTICAL);
	final EditText etCode = new EditText(this);
	layout.addView(etCode);
	Button btnScan = new Button(this);
	btnScan.setText("识别");
	btnScan.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		answer(new Intent().putExtra("CaptureIsbn", etCode.getText().toString()));
	    }
	});
	layout.addView(btnScan);
	Button btnInput = new Button(this);
	btnInput.setText("手动输入");
	btnInput.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		answer(new Intent().putExtra("inputIsbn", true));
	    }
	});
	layout.addView(btnInput);
	setContentView(layout);
    }

    private void answer(Intent data) {
	setResult(RESULT_OK, data);
	finish();
    }
}
