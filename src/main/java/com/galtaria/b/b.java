/*
 * Opens one shared SQLite database, account.db at version 1, that holds a single account table,
 * and wraps query, update and insert on it. Callers get the helper from a(Context) and must call
 * a() to open the writable database first. The other a overloads all use the stored db field, so
 * calling them before a() throws a NullPointerException.
 */
package com.galtaria.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * AccountDao's SQLite helper
 */
public final class b extends SQLiteOpenHelper {

	/**
	 * Created lazily under the class lock by a(Context), then returned to every later caller.
	 */
	private static b instance;
	private SQLiteDatabase db;

	private b(Context context) {
		super(context, "account.db", null, 1);
	}

	public static synchronized b a(Context context) {
		if (instance == null) {
			// The helper keeps the application context, so the singleton never holds an activity
			// alive.
			instance = new b(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// dt holds epoch milliseconds
		db.execSQL("create table account (tid text, key_index text, key_tid text, dt integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens the database for writing.
	 */
	public void a() {
		db = getWritableDatabase();
	}

	public Cursor a(String table, String[] columns, String selection, String orderBy) {
		// No selection arguments are bound here, so selection must carry its values in its own
		// text.
		return db.query(table, columns, selection, null, null, null, orderBy);
	}

	/**
	 * Updates the rows whose whereColumns equal whereValues; "is" lets a null value match null.
	 */
	public int a(String table, String[] whereColumns, String[] whereValues, ContentValues values) {
		// For example, whereColumns {"tid","key_tid"} become "tid is ? and key_tid is ?", with
		// whereValues bound in the same order. The call returns the number of rows changed.
		return db.update(table, values, TextUtils.join(" is ? and ", whereColumns) + " is ?", whereValues);
	}

	public long a(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return db.insert(table, null, values);
	}
}
