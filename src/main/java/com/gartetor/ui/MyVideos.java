/*
 * Screen the home grid opens for the shipin channel; plain Activity behaviour.
 */
package com.gartetor.ui;

import android.app.Activity;

public class MyVideos extends Activity {
}
