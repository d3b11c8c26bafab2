/*
 * Screen the home grid opens for the zuimeitushuguan channel; plain Activity behaviour.
 */
package com.gartetor.ui;

import android.app.Activity;

public class BestBeatifulLibActivity extends Activity {
}
