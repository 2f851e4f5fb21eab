/*
 * Adds per-thread open tracking to SQLiteOpenHelper, so a connection shared by several threads is
 * closed only when the last of them lets go. getWritableDatabase marks the calling thread as
 * holding the database. closeIfNeeded clears that mark and closes only if no other thread is still
 * marked. Both methods lock on the helper.
 */
package com.ning.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class MultiThreadSQLiteOpenHelper extends
		SQLiteOpenHelper {
	@SuppressWarnings("unused")
	private static final String TAG = "MULTI-THREAD-DB-HELPER";
	/**
	 * Weak keys let entries for threads that have been collected drop out, so those threads no
	 * longer keep the database open.
	 */
	private WeakHashMap<Thread, Boolean> states = new WeakHashMap<Thread, Boolean>();

	public MultiThreadSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (this) {
			Thread currentThread = Thread.currentThread();
			states.put(currentThread, true);
			return super.getWritableDatabase();
		}
	}

	public boolean closeIfNeeded() {
		synchronized (this) {
			Thread currentThread =  Thread.currentThread();
			states.put(currentThread, false);
			boolean mustBeClosed = true;
		    for (Map.Entry<Thread, Boolean> entry : this.states.entrySet()) {
		    	  Thread thread = entry.getKey();
		          Boolean opened = entry.getValue();
		          if (thread != null && opened != null && opened) {
		        	  mustBeClosed = false;
		          }
		        }
			if (mustBeClosed) {
				super.close();
			}
			return mustBeClosed;
		}
	}
}
