package com.jalrirex.app.common.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Play positions: table channel(catID, conID, record), in its own file so that it does not meet
 * the subscription table of the same name in database.db.
 */
public class ChannelOpenHelper extends SQLiteOpenHelper {

	public ChannelOpenHelper(Context context) {
		super(context, "channel_record.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, catID TEXT, conID TEXT, record TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
