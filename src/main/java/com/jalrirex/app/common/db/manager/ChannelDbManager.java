/*
 * Keeps long "record" values keyed by catID and conID in the "channel" table of
 * ChannelOpenHelper's database. A single shared instance is created lazily by getInstance and
 * dropped by release. Each method opens a connection from the helper and closes it before
 * returning. Exceptions are caught inside the methods, so failures show up only as false, 0 or no
 * change.
 */
package com.jalrirex.app.common.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalrirex.protollib.util.LogUtils;

public class ChannelDbManager {

	private ChannelOpenHelper helper = null;

	/**
	 * Shared instance; getInstance reuses it until release clears it.
	 */
	private static ChannelDbManager instance;

	public static ChannelDbManager getInstance(Context context) {
		// Only the Context from the first call is used; later calls return the existing instance.
		if (instance == null) {
			instance = new ChannelDbManager(context);
		}
		return instance;
	}

	public ChannelDbManager(Context context) {
		helper = new ChannelOpenHelper(context);
	}

	public boolean insertRecord(String cateid, String conid, long record) {
		// Each call adds a new row without looking for an existing catID/conID pair; exists lets
		// callers check first.
		boolean b = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("catID", cateid);
			values.put("conID", conid);
			values.put("record", record);
			long count = db.insert("channel", null, values);

			if (count != -1L) {
				b = true;
			}
		} catch (Exception e) {
			LogUtils.e("插入数据库失败：" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return b;
	}

	public boolean updateRecord(ContentValues values, String where,
			String[] selectionArgs) {
		boolean b = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			long count = db.update("channel", values, where, selectionArgs);

			// update returns how many rows changed, so the result is true only when the where
			// clause matched at least one row.
			if (count > 0) {
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return b;
	}

	public boolean exists(String where, String[] selectionArgs) {
		boolean b = false;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// Only whether a first row exists matters here; no values are read.
			c = db.query(true, "channel", null, where, selectionArgs, null,
					null, null, null);
			if (c.moveToNext())
				b = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				if (!c.isClosed()) {
					c.close();
				}
			}
			if (db != null) {
				db.close();
			}
		}
		return b;
	}

	public long getRecord(String where, String[] selectionArgs) {
		// Returns 0 when no row matches, when the record is NULL or empty, or when the query
		// fails.
		long l = 0L;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.query(true, "channel", null, where, selectionArgs, null,
					null, null, null);

			int num = c.getColumnCount();
			// Every matching row overwrites l, so the last row returned wins. For example, rows
			// holding 5 and then 9 give 9.
			while (c.moveToNext()) {
				for (int i = 0; i < num; i++) {
					String key = c.getColumnName(i);
					String value = c.getString(c.getColumnIndex(key));

					if (value == null)
						value = "";
					if (key.equals("record")) {
						// A non-numeric value makes parseLong throw; the outer catch then returns
						// whatever was parsed before it.
						if (!TextUtils.isEmpty(value))
							l = Long.parseLong(value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				if (!c.isClosed()) {
					c.close();
				}
			}
			if (db != null) {
				db.close();
			}
		}
		return l;
	}

	public void clearAll() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Removes all rows and leaves the table in place.
			db.execSQL("DELETE FROM channel;");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void release() {
		// Closes the helper and clears the shared instance, so the next getInstance builds a new
		// manager.
		helper.close();
		instance = null;
	}

}
