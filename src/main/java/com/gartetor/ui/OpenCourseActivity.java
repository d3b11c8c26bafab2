/*
 * Screen the home grid opens for the gongkaike channel; plain Activity behaviour.
 */
package com.gartetor.ui;

import android.app.Activity;

public class OpenCourseActivity extends Activity {
}
