/*
 * Reuses WebAppViewerActivity as it is, under a separate class name.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import com.gartetor.ui.WebAppViewerActivity;

public class WebAppViewerZSActivity extends WebAppViewerActivity {
}
