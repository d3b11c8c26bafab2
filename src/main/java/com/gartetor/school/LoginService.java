/*
 * Bound service whose binder decides whether the caller must sign in first and forwards listener
 * registration to the LoginHelper singleton.
 */
package com.gartetor.school;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class LoginService extends Service {
    public static final String ACTION = "com.gartetor.school.LoginService";

    @Override
    public IBinder onBind(Intent intent) {
	return new LoginServiceBinder();
    }

    public class LoginServiceBinder extends Binder {

	/**
	 * While nobody is signed in, opens the login screen for the request code's result and
	 * answers true.
	 */
	public boolean checkNeedLogin(Activity activity, int requestCode) {
	    // Only the stored username "guest", the default before any sign-in, counts as signed out.
	    if (!"guest".equals(SaveLoginInfo.getUsername(activity)))
		return false;
	    activity.startActivityForResult(new Intent(activity, LoginActivity.class),
		    requestCode);
	    return true;
	}

	public boolean checkNeedLogin(Activity activity, boolean forResult) {
	    // false maps to request code -1, which Android treats as a plain start with no result
	    // delivered; true uses 0.
	    return checkNeedLogin(activity, forResult ? 0 : -1);
	}

	public void addLogoinStateListener(LoginStateListener listener) {
	    LoginHelper.getInstance().addLoginStateListener(listener);
	}

	public void removeLoginStateListener(LoginStateListener listener) {
	    LoginHelper.getInstance().removeLoginStateListener(listener);
	}
    }
}
