/*
 * Screen the home grid opens for the liuyan channel; plain Activity behaviour.
 */
package com.gartetor.ui.settings;

import android.app.Activity;

public class FeedbackActivity extends Activity {
}
