/*
 * Short-duration toast helpers; the resource-id form resolves the string through the context and
 * then delegates to the text form.
 */
package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    public static void showTextToast(Context context, String text) {
	Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showTextToast(Context context, int resId) {
	showTextToast(context, context.getString(resId));
    }
}
