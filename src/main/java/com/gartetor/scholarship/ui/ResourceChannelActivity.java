/*
 * An Activity with no behaviour beyond the framework defaults.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;

public class ResourceChannelActivity extends Activity {
}
