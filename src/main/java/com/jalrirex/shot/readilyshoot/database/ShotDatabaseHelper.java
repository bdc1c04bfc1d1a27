/*
 * Opens the app's SQLite database through ORMLite with one process-wide helper built on the
 * application context, and hands out DAOs cached by entity simple name. onCreate builds the
 * AticleBean and FileItem tables. onUpgrade drops both tables and recreates them, so any version
 * change discards the stored rows. The constructor is private, so callers go through getInstance.
 */
package com.jalrirex.shot.readilyshoot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.shot.model.AticleBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ShotDatabaseHelper extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper {

	public static String DB_NAME = "sqlite-test.db";

	public static ShotDatabaseHelper instance;

	private Map<String, Dao> daoMap = new HashMap<String, Dao>();

	private ShotDatabaseHelper(Context context) {
		// Schema version 5; raising this number makes existing databases run onUpgrade.
		super(context, DB_NAME, null, 5);

	}

	/**
	 * 创建数据库/create table
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, AticleBean.class);
			TableUtils.createTable(connectionSource, FileItem.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 数据库版本更新后调用/update if version is higher
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, AticleBean.class, true);
			TableUtils.dropTable(connectionSource, FileItem.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public static synchronized ShotDatabaseHelper getInstance(Context context) {
		// The application context is stored so that the singleton does not keep a reference to the
		// calling Activity.
		Context applicationContext = context.getApplicationContext();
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
	public synchronized Dao getDao(Class clazz) throws SQLException {

		Dao dao = null;
		// The cache key is the class's simple name, so FileItemStore and later callers reuse one
		// DAO per entity class.
		String className = clazz.getSimpleName();

		// The method is synchronized, so concurrent first calls for one class create and store a
		// single DAO.
		if (daoMap.containsKey(className)) {
			dao = daoMap.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daoMap.put(className, dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();

		for (String key : daoMap.keySet()) {
			Dao dao = daoMap.get(key);
		}
	}

}
