/*
 * SQLite helper for a database holding one table, whose auto-numbered rows each carry a DATA text
 * column; a synchronized getInstance keeps a single helper per process.
 */
package com.mivalio.user.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Kuaidi_UserDB extends SQLiteOpenHelper {
	public final static String DATABASE_NAME = "Kuaidi_User.db";
	public final static String TABLE_NAME = "kuaidiuser";
	public final static String DATA = "DATA";
	private static Kuaidi_UserDB mInstance = null;

	/**
	 * Only the first caller's context is used to build the helper; contexts passed later are
	 * ignored.
	 */
	public synchronized static Kuaidi_UserDB getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Kuaidi_UserDB(context);
		}
		return mInstance;
	}

	private Kuaidi_UserDB(Context context) {
		// Schema version 2. Because onUpgrade is empty, moving up from version 1 leaves existing
		// tables and rows as they were.
		super(context, DATABASE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + DATA
				+ " TEXT DEFAULT \"\")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns whether the file was deleted; mInstance is not cleared.
	 */
	public boolean DeletDataBase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}
}
