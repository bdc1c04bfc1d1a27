package com.jalrirex.shot.readilyshoot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.shot.model.AticleBean;
import com.j256.ormlite.c.c;
import com.j256.ormlite.d.e;
import com.j256.ormlite.dao.f;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide helper: the constructor is private, so getInstance is the only way to obtain it.
 */
public class ShotDatabaseHelper extends com.j256.ormlite.android.apptools.b {

	public static String DB_NAME = "sqlite-test.db";

	public static ShotDatabaseHelper instance;

	private Map<String, f> daoMap = new HashMap<String, f>();

	private ShotDatabaseHelper(Context context) {
		// DB_NAME is a mutable static, so it must be set before the first getInstance call to have
		// any effect.
		super(context, DB_NAME, null, 5);

	}

	/**
	 * 创建数据库/create table
	 */
	@Override
	public void a(SQLiteDatabase database, c connectionSource) {
		try {
			// Both calls share one try, so if the first throws, the second is skipped and the
			// failure is only printed.
			e.a(connectionSource, AticleBean.class);
			e.a(connectionSource, FileItem.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 数据库版本更新后调用/update if version is higher
	 */
	@Override
	public void a(SQLiteDatabase database, c connectionSource, int oldVersion, int newVersion) {
		try {
			// These run before the creation hook is re-run, so an upgrade ends with the same steps
			// as a fresh install. Any exception stops the remaining steps and is only printed.
			e.a(connectionSource, AticleBean.class, true);
			e.a(connectionSource, FileItem.class, true);
			a(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public static synchronized ShotDatabaseHelper getInstance(Context context) {
		// Only the application context is kept, so the singleton never holds on to the calling
		// Activity.
		Context applicationContext = context.getApplicationContext();
		// Created at most once; later calls return the same helper whatever context they pass.
		if (instance == null) {
			synchronized (ShotDatabaseHelper.class) {
				if (instance == null) {
					instance = new ShotDatabaseHelper(applicationContext);
				}
			}
		}
		return instance;

	}

	/**
	 * 使用缓存 提升效率
	 */
	@Override
	public synchronized f a(Class clazz) throws SQLException {

		f dao = null;
		// Cached by simple name, so two classes with the same simple name in different packages
		// would share one entry.
		String className = clazz.getSimpleName();

		if (daoMap.containsKey(className)) {
			dao = daoMap.get(className);
		}
		// Covers both a missing key and a stored null, so a null entry is fetched again and
		// replaced.
		if (dao == null) {
			dao = super.a(clazz);
			daoMap.put(className, dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();

		for (String key : daoMap.keySet()) {
			f dao = daoMap.get(key);
		}
	}

}
