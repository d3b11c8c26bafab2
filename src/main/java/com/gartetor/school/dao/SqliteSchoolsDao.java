/*
 * Lazily created singleton with no state; the context argument is not used.
 */
package com.gartetor.school.dao;

import android.content.Context;

public class SqliteSchoolsDao {
    private static SqliteSchoolsDao instance;

    public static synchronized SqliteSchoolsDao getInstance(Context context) {
	if (instance == null)
	    instance = new SqliteSchoolsDao();
	return instance;
    }
}
