/*
 * Screen the home grid opens for the youshiduwu channel; plain Activity behaviour.
 */
package com.gartetor.ui;

import android.app.Activity;

public class MyAudios extends Activity {
}
