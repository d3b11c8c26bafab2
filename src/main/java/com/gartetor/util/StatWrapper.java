/*
 * Every event method writes one info line under the "StatWrapper" tag. OpenChannelTest looks for
 * the exact message "openApp " followed by the channel uuid, so that format must be kept.
 */
package com.gartetor.util;

import android.content.Context;

/**
 * Statistics: the analytics service is outside, so each event is only logged.
 */
public class StatWrapper {
    private static final String TAG = "StatWrapper";

    public static void onOpenApp(Context context, String uuid) {
	L.i(TAG, "openApp " + uuid);
    }

    public static void onUseSubscribe(Context context) {
	L.i(TAG, "useSubscribe");
    }

    public static void onScanBarcode(Context context) {
	L.i(TAG, "scanBarcode");
    }

    public static void onScanBarcodeManual(Context context) {
	L.i(TAG, "scanBarcodeManual");
    }

    public static void onAppUpdate(Context context) {
	L.i(TAG, "appUpdate");
    }
}
