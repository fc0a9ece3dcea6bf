/*
 * Background thread that rewrites the stored master data. It empties the Kuaidi_UserDB table,
 * inserts CacheData's master data as JSON when present, then closes the database. The static exit
 * flag is false while run executes and true afterwards, even after an exception. setContext must
 * be called before start.
 */
package com.mivalio.user.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivalio.user.mst.model.MasterDataDto;

public class mstDataThread extends Thread {
	public static boolean exit = true;
	private final CacheData cacheData = CacheData.getInstance();
	private SQLiteDatabase dbWrite;
	private Kuaidi_UserDB DB;
	private Context context;

	@Override
	public void run() {
		exit = false;
		try {
			DB = Kuaidi_UserDB.getInstance(context);
			dbWrite = DB.getWritableDatabase();
			// Deleting first leaves the table empty when no master data is cached.
			dbWrite.delete(Kuaidi_UserDB.TABLE_NAME, null, null);
			final MasterDataDto mst = cacheData.getMst_data();
			if (mst != null) {
				ContentValues values = new ContentValues();
				values.put(Kuaidi_UserDB.DATA, MapperUtil.TToJson(mst));
				dbWrite.insert(Kuaidi_UserDB.TABLE_NAME, null, values);
			}
			dbWrite.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		exit = true;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

}
