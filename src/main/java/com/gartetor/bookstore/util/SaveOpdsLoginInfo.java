/*
 * Writes a username and password pair into the private "opds" preferences file, committing
 * synchronously before it returns.
 */
package com.gartetor.bookstore.util;

import android.content.Context;

public class SaveOpdsLoginInfo {

    public static void saveOpdsShucangLoginInfo(Context context, String username,
	    String password) {
	context.getSharedPreferences("opds", Context.MODE_PRIVATE).edit()
		.putString("shucangUsername", username)
		.putString("shucangPassword", password).commit();
    }
}
