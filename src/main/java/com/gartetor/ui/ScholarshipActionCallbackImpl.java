/*
 * Keeps a reference to the activity passed in at construction.
 */
package com.gartetor.ui;

import android.app.Activity;

public class ScholarshipActionCallbackImpl {
    private final Activity activity;

    public ScholarshipActionCallbackImpl(Activity activity) {
	this.activity = activity;
    }
}
