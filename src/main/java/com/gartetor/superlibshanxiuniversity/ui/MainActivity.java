/*
 * Hosts SubscriptionFragment2 directly in the content view and forwards activity results and Back
 * presses to it.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: shows the home grid, which started its requests from here and hears their
 * results, and which is asked first on Back.
 */
public class MainActivity extends FragmentActivity {
    private SubscriptionFragment2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	fragment = (SubscriptionFragment2) getSupportFragmentManager().findFragmentById(
		android.R.id.content);
	// After a configuration change the fragment manager restores the old fragment, so a new one is
	// added only on first creation, never stacked twice.
	if (fragment == null) {
	    fragment = SubscriptionFragment2.newInstance();
	    getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
		    .commit();
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Passed on so the fragment sees results of requests started through this activity.
	fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
	if (!fragment.onBackPressed())
	    super.onBackPressed();
    }
}
