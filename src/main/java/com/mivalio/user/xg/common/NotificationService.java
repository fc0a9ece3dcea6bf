/*
 * Stores, looks up and deletes push notifications in the notification table of DBOpenHelper's
 * database, handing them out as XGNotification objects. Callers share one instance from
 * getInstance, and each data method takes the same ReentrantLock, opens the database, runs one
 * query or write, closes the database and unlocks. Failures are swallowed: writes then change
 * nothing, lookups return null and getCount returns 0. Apart from find(id), the find methods scan
 * every row and return the first of one type, and findAccpectSend also marks its row with
 * setRemain(true) once it is older than a timeout read from CacheData.
 */
package com.mivalio.user.xg.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivalio.user.utils.CacheData;
import com.mivalio.user.xg.receiver.XGNotification;

import java.util.concurrent.locks.ReentrantLock;

public class NotificationService {
	
    private final DBOpenHelper dbOpenHelper;
    
    /**
     * Set once by getInstance and never cleared, so the Context given on the first call is the one
     * the helper is built with.
     */
    private static NotificationService instance = null;
    
    /**
     * Captured when the service is built; only findAccpectSend reads it, for its timeout.
     */
    private final CacheData cacheData = CacheData.getInstance();
    
    /**
     * getWritableDatabase and getReadableDatabase hand back the helper's shared database object,
     * and every method closes it at the end, so this lock keeps one method from closing the
     * database while another is still using it.
     */
    private final ReentrantLock lock = new ReentrantLock();
    
    /**
     * Public, so a second instance with its own helper and its own lock can exist beside the one
     * getInstance shares.
     */
    public NotificationService(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }
    
    /**
     * Synchronized so that two threads calling at once still get a single instance; context
     * arguments after the first call are ignored.
     */
    public synchronized static NotificationService getInstance(final Context context) {
        if (instance == null) {
            instance = new NotificationService(context);
        }
        
        return instance;
    }
    
    /**
     * Inserts a new row without the id column, so SQLite assigns the next autoincrement value and
     * any id already set on notif is not stored.
     */
    public void save(XGNotification notif) {
        try {
        	// Locking inside the try means the finally unlock runs on every path after this,
        	// including the swallowed exceptions.
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBOpenHelper.TYPE, notif.getType());
            values.put(DBOpenHelper.CONTENT, notif.getContent());
            values.put(DBOpenHelper.TIME, notif.getTime());
            db.insert(DBOpenHelper.TAB_NAME, null, values);
            db.close();
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
    }
    
    /**
     * Deletes the row with this id; an id with no row deletes nothing, and a null id throws inside
     * the try so the call does nothing.
     */
    public void delete(Integer id) {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete(DBOpenHelper.TAB_NAME, DBOpenHelper.ID + "=?", new String[] { id.toString() });
            db.close();
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
    }
    
    /**
     * Removes every row whose type equals the given string; deleteType("5"), for example, clears
     * all rows findDeleteData could return.
     */
    public void deleteType(String type) {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete(DBOpenHelper.TAB_NAME, DBOpenHelper.TYPE + "=?", new String[] { type.toString() });
            db.close();
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
    }
    
    /**
     * An empty where clause with no arguments puts no WHERE on the delete, so every row in the
     * table goes.
     */
    public void deleteAll() {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete(DBOpenHelper.TAB_NAME, "", null);
            db.close();
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
    }

    /**
     * Overwrites type, content and time of the row whose id equals notif.getId(); with no matching
     * row nothing is inserted, and a null id fails inside the try with no change.
     */
    public void update(XGNotification notif) {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBOpenHelper.TYPE, notif.getType());
            values.put(DBOpenHelper.CONTENT, notif.getContent());
            values.put(DBOpenHelper.TIME, notif.getTime());
            db.update(DBOpenHelper.TAB_NAME, values, DBOpenHelper.ID + "=?", new String[] { notif.getId().toString()});
            db.close();
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
    }

    /**
     * Reads at most one row (limit "1") by primary key and rebuilds it with the four-argument
     * XGNotification constructor; returns null when no row matches or on any exception.
     */
    public XGNotification find(Integer id) {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(DBOpenHelper.TAB_NAME, new String[] { DBOpenHelper.ID+","+DBOpenHelper.TYPE+","+DBOpenHelper.CONTENT+","+DBOpenHelper.TIME }, DBOpenHelper.ID + "=?", 
                new String[] { id.toString() }, null, null, null, "1");
            try {
                if (cursor.moveToFirst()) {
                    return new XGNotification(
                    		cursor.getInt(cursor.getColumnIndex(DBOpenHelper.ID)), 
                    		cursor.getString(cursor.getColumnIndex(DBOpenHelper.TYPE)),
                    		cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT)),
                    		cursor.getLong(cursor.getColumnIndex(DBOpenHelper.TIME)));
                }
            } finally {
                // This inner finally closes cursor and database even when the return above runs,
                // and only then does the outer finally release the lock.
                cursor.close();
                db.close();
            }
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
        
        return null;
    }
    
    /**
     * Returns the first type "3" row the cursor yields, but only while CacheData holds a non-null
     * sndOrdCnlTm.getTm(); without it every type "3" row is passed over and the result is null.
     * Rows of other types are never returned.
     */
    public XGNotification findAccpectSend() {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(DBOpenHelper.TAB_NAME, null, null, null, null, null, null, null);
            try {
                while(cursor.moveToNext()) {
                	int id = cursor.getInt(cursor.getColumnIndex(DBOpenHelper.ID));
                	String type = cursor.getString(cursor.getColumnIndex(DBOpenHelper.TYPE));
                	String content = cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT));
                	long time = cursor.getLong(cursor.getColumnIndex(DBOpenHelper.TIME));
                	if("3".equals(type) && cacheData != null && cacheData.getMst_data() != null && cacheData.getMst_data().sndOrdCnlTm != null && cacheData.getMst_data().sndOrdCnlTm.getTm() != null){
                		// getTm() is multiplied by 1000 to compare with the age in milliseconds:
                		// with getTm() 600 the limit is 600000 ms, so a row saved 700000 ms ago is
                		// returned with remain true and one saved 500000 ms ago without setRemain
                		// being called.
                		if((System.currentTimeMillis() - time) > (cacheData.getMst_data().sndOrdCnlTm.getTm().longValue() * 1000)){
                			XGNotification notific =  new XGNotification();
                    		notific.setId(id);
                    		notific.setTime(time);
                    		notific.setType(type);
                    		notific.setContent(content);
                    		notific.setRemain(true);
                    		return notific;
                		}
                		XGNotification notific =  new XGNotification();
                		notific.setId(id);
                		notific.setTime(time);
                		notific.setType(type);
                		notific.setContent(content);
                		return notific;
                	}
                }
                
            } finally {
                cursor.close();
                db.close();
            }
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
        return null;
    }
    
    /**
     * Returns the first type "5" row the cursor yields, or null when none exists or the read
     * fails; the row stays in the table.
     */
    public XGNotification findDeleteData() {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(DBOpenHelper.TAB_NAME, null, null, null, null, null, null, null);
            try {
                while(cursor.moveToNext()) {
                	int id = cursor.getInt(cursor.getColumnIndex(DBOpenHelper.ID));
                	String type = cursor.getString(cursor.getColumnIndex(DBOpenHelper.TYPE));
                	String content = cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT));
                	long time = cursor.getLong(cursor.getColumnIndex(DBOpenHelper.TIME));
                	if("5".equals(type)){
                		XGNotification notific =  new XGNotification();
                		notific.setId(id);
                		notific.setTime(time);
                		notific.setType(type);
                		notific.setContent(content);
                		return notific;
                	}
                }
                
            } finally {
                cursor.close();
                db.close();
            }
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
        return null;
    }
    
    /**
     * Same scan as findDeleteData, matching type "9" instead; a found row is not removed.
     */
    public XGNotification findOrderPayData() {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(DBOpenHelper.TAB_NAME, null, null, null, null, null, null, null);
            try {
                while(cursor.moveToNext()) {
                	int id = cursor.getInt(cursor.getColumnIndex(DBOpenHelper.ID));
                	String type = cursor.getString(cursor.getColumnIndex(DBOpenHelper.TYPE));
                	String content = cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT));
                	long time = cursor.getLong(cursor.getColumnIndex(DBOpenHelper.TIME));
                	if("9".equals(type)){
                		XGNotification notific =  new XGNotification();
                		notific.setId(id);
                		notific.setTime(time);
                		notific.setType(type);
                		notific.setContent(content);
                		return notific;
                	}
                }
                
            } finally {
                cursor.close();
                db.close();
            }
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
        
        return null;
    }
    
    /**
     * Same scan again for type "7", returning the first match or null.
     */
    public XGNotification findCloseSend() {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(DBOpenHelper.TAB_NAME, null, null, null, null, null, null, null);
            try {
                while(cursor.moveToNext()) {
                	int id = cursor.getInt(cursor.getColumnIndex(DBOpenHelper.ID));
                	String type = cursor.getString(cursor.getColumnIndex(DBOpenHelper.TYPE));
                	String content = cursor.getString(cursor.getColumnIndex(DBOpenHelper.CONTENT));
                	long time = cursor.getLong(cursor.getColumnIndex(DBOpenHelper.TIME));
                	if("7".equals(type)){
                		XGNotification notific =  new XGNotification();
                		notific.setId(id);
                		notific.setTime(time);
                		notific.setType(type);
                		notific.setContent(content);
                		return notific;
                	}
                }
                
            } finally {
                cursor.close();
                db.close();
            }
        } catch(Exception e) {
        	
		} finally {
			lock.unlock();
		}
        
        return null;
    }

    /**
     * Counts all rows with count(*) and reads the single result column by index 0.
     */
    public int getCount() {
        try {
        	lock.lock();
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from "+DBOpenHelper.TAB_NAME, null);
            try {
                cursor.moveToFirst();
                return cursor.getInt(0);
            } finally {
                cursor.close();
                db.close();
            }
        } catch(Exception e) {
			// This return runs before the finally, so the lock is still released on failure.
			return 0;
		} finally {
			lock.unlock();
		}
    }
}
