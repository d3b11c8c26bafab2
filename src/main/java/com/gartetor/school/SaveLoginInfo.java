/*
 * Stores the signed-in user in the private "login" preferences file. save writes all four values
 * in one synchronous commit, so the username, school, area and mode always come from the same
 * sign-in.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user: "guest", school -1 and no mode while nobody is signed in.
 */
public class SaveLoginInfo {
    public static final int LOGIN_ONLINE = 1;
    public static final int LOGIN_OFFLINE = 2;

    private static SharedPreferences prefs(Context context) {
	return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static String getUsername(Context context) {
	return prefs(context).getString("username", "guest");
    }

    public static int getSchoolId(Context context) {
	return prefs(context).getInt("schoolId", -1);
    }

    public static int getAreaId(Context context) {
	return prefs(context).getInt("areaId", -1);
    }

    /**
     * Returns 0 before any save, which differs from both LOGIN_ONLINE and LOGIN_OFFLINE.
     */
    public static int getMode(Context context) {
	return prefs(context).getInt("mode", 0);
    }

    public static void save(Context context, String username, int schoolId, int areaId,
	    int mode) {
	prefs(context).edit().putString("username", username).putInt("schoolId", schoolId)
		.putInt("areaId", areaId).putInt("mode", mode).commit();
    }
}
