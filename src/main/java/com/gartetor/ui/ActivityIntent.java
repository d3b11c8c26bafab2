/*
 * Bundles an Intent with the enter and exit animation resource ids to apply when starting it. The
 * home fragment's getLibrarySearchIntent returns its library search screen in this form.
 */
package com.gartetor.ui;

import android.content.Intent;

public class ActivityIntent {
    private final Intent intent;
    private final int enterAnim;
    private final int exitAnim;

    public ActivityIntent(Intent intent, int enterAnim, int exitAnim) {
	this.intent = intent;
	this.enterAnim = enterAnim;
	this.exitAnim = exitAnim;
    }

    public Intent getIntent() {
	return intent;
    }

    public int getEnterAnim() {
	return enterAnim;
    }

    public int getExitAnim() {
	return exitAnim;
    }
}
