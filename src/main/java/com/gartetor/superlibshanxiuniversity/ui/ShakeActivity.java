/*
 * A plain Activity that adds nothing to the framework defaults.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import android.app.Activity;

public class ShakeActivity extends Activity {
}
