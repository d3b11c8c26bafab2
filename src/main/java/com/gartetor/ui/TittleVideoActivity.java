/*
 * Screen the home grid opens for the timingshipin channel; plain Activity behaviour.
 */
package com.gartetor.ui;

import android.app.Activity;

public class TittleVideoActivity extends Activity {
}
