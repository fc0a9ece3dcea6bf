/*
 * Creates and opens the SQLite database that keeps received push notifications, one row per
 * message with an autoincrement id, a type, a content string and a time.
 */
package com.mivalio.user.xg.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{

    public static final String TAB_NAME = "notification";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String TIME = "time";

    public DBOpenHelper(Context context) {
        // Version 2 is the schema version; an older database goes through onUpgrade, which changes
        // nothing.
        super(context, "Kuaidi_User_Notification.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "+
        		TAB_NAME+" (id integer primary key autoincrement,type varchar(64),content varchar(4096),time varchar(64))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
