/*
 * Reads and writes two values in the private "rss" preferences file: a numeric subscription
 * version and a version name. Every save commits synchronously, so the value is on disk when the
 * call returns.
 */
package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class RssSharedData {

    private static SharedPreferences prefs(Context context) {
	return context.getSharedPreferences("rss", Context.MODE_PRIVATE);
    }

    public static long getSubscriptionVersionCode(Context context) {
	// Returns 0 until a version has been saved.
	return prefs(context).getLong("subscriptionVersion", 0);
    }

    public static void saveSubscriptionVersionCode(Context context, long version) {
	prefs(context).edit().putLong("subscriptionVersion", version).commit();
    }

    public static String getIgnoreVersionName(Context context) {
	// Falls back to the empty string when nothing is stored.
	return prefs(context).getString("ignoreVersion", "");
    }

    public static void saveIgnoreVersionName(Context context, String name) {
	prefs(context).edit().putString("ignoreVersion", name).commit();
    }
}
