/*
 * Persists channel entries in one SQLite table, split into partitions by school id and username,
 * with a sort column fixing each partition's order. save updates a row by uuid or appends it at
 * the end, replace swaps a whole partition inside one transaction by calling save for each entry,
 * updateOrder rewrites sort from list positions, and query reads a partition back in sort order.
 * One helper instance is shared, built on the application context.
 */
package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.document.RssCollectionsInfo;

import java.util.ArrayList;
import java.util.List;

public class SqliteCollectionsDao extends SQLiteOpenHelper {
    private static final String TABLE = "collections";
    /**
     * Every operation is scoped to one school and user pair; WHERE_UUID narrows that to a single
     * row, matching the three-column primary key.
     */
    private static final String WHERE = "schoolId = ? AND username = ?";
    private static final String WHERE_UUID = "uuid = ? AND " + WHERE;
    private static SqliteCollectionsDao instance;
    /**
     * Kept so getInstance can tell whether the cached instance was built on the current
     * application context.
     */
    private final Context context;

    private SqliteCollectionsDao(Context context) {
	super(context, "collections.db", null, 1);
	this.context = context;
    }

    /**
     * One instance for each application.
     */
    public static synchronized SqliteCollectionsDao getInstance(Context context) {
	Context appContext = context.getApplicationContext();
	// Only the application context is stored, so the helper never keeps an Activity reachable.
	if (instance == null || instance.context != appContext)
	    instance = new SqliteCollectionsDao(appContext);
	return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE " + TABLE + " (uuid TEXT, channel TEXT, url TEXT,"
		+ " resourceType INTEGER, needLogin INTEGER, useClientTool INTEGER,"
		+ " schoolId INTEGER, username TEXT, sort INTEGER,"
		+ " PRIMARY KEY (uuid, schoolId, username))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] args(int schoolId, String username) {
	return new String[] { String.valueOf(schoolId), username };
    }

    public List<RssCollectionsInfo> query(int schoolId, String username) {
	// A null column list returns every column in table order, which the positional getters below
	// rely on: 0 uuid, 1 channel, 2 url, 3 resourceType, 4 needLogin, 5 useClientTool.
	Cursor cursor = getReadableDatabase().query(TABLE, null, WHERE,
		args(schoolId, username), null, null, "sort");
	List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
	while (cursor.moveToNext()) {
	    list.add(new RssCollectionsInfo(cursor.getString(0), cursor.getString(1),
		    cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5)));
	}
	cursor.close();
	return list;
    }

    /**
     * Updates a stored channel in place, or adds it after the others.
     */
    public void save(RssCollectionsInfo info, int schoolId, String username) {
	SQLiteDatabase db = getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put("channel", info.getChannel());
	values.put("url", info.getUrl());
	values.put("resourceType", info.getResourceType());
	values.put("needLogin", info.getNeedLogin());
	values.put("useClientTool", info.getUseClientTool());
	// update returns the number of rows changed; 0 means this uuid is not yet stored for the pair,
	// so the row is inserted instead.
	if (db.update(TABLE, values, WHERE_UUID, new String[] { info.getUuid(),
		String.valueOf(schoolId), username }) == 0) {
	    values.put("uuid", info.getUuid());
	    values.put("schoolId", schoolId);
	    values.put("username", username);
	    // The new sort is the row count taken before the insert, so with rows sorted 0, 1, 2 a new
	    // one gets 3 and lands last.
	    values.put("sort", DatabaseUtils.queryNumEntries(db, TABLE, WHERE,
		    args(schoolId, username)));
	    db.insert(TABLE, null, values);
	}
    }

    /**
     * The list becomes the school's and user's whole list, in its order.
     */
    public void replace(List<RssCollectionsInfo> list, int schoolId, String username) {
	SQLiteDatabase db = getWritableDatabase();
	// The delete and the re-inserts commit together or not at all; save obtains the same database,
	// so its writes join this transaction.
	db.beginTransaction();
	try {
	    // After the delete, each save finds no row and inserts, so sort values run 0, 1, 2 in list
	    // order.
	    db.delete(TABLE, WHERE, args(schoolId, username));
	    for (RssCollectionsInfo info : list)
		save(info, schoolId, username);
	    db.setTransactionSuccessful();
	} finally {
	    db.endTransaction();
	}
    }

    /**
     * Leaves a gap in the remaining sort values; query still orders correctly, because only
     * relative order matters.
     */
    public void delete(String uuid, int schoolId, String username) {
	getWritableDatabase().delete(TABLE, WHERE_UUID,
		new String[] { uuid, String.valueOf(schoolId), username });
    }

    /**
     * Sort becomes the list index. A uuid not stored for the pair matches nothing and is skipped,
     * and stored rows missing from the list keep their old sort.
     */
    public void updateOrder(List<String> uuids, int schoolId, String username) {
	SQLiteDatabase db = getWritableDatabase();
	db.beginTransaction();
	try {
	    for (int i = 0; i < uuids.size(); i++) {
		ContentValues values = new ContentValues();
		values.put("sort", i);
		db.update(TABLE, values, WHERE_UUID, new String[] { uuids.get(i),
			String.valueOf(schoolId), username });
	    }
	    db.setTransactionSuccessful();
	} finally {
	    db.endTransaction();
	}
    }

    public void updateSchoolIdByUsername(String username, int schoolId) {
	ContentValues values = new ContentValues();
	values.put("schoolId", schoolId);
	// Moves every row of the user, from any school, to the given school; with CONFLICT_REPLACE, a
	// row whose new key (uuid, schoolId, username) collides with one already there replaces it, so
	// one uuid stored under two schools ends up as a single row.
	getWritableDatabase().updateWithOnConflict(TABLE, values, "username = ?",
		new String[] { username }, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
