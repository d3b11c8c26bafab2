/*
 * Screen the home grid opens for the baozhi channel; plain Activity behaviour.
 */
package com.gartetor.ui;

import android.app.Activity;

public class MyNewspapers extends Activity {
}
