/*
 * Saves FileItem records through an ORMLite DAO taken from the shared ShotDatabaseHelper
 * singleton. The constructor must obtain the DAO before saveItem is called. SQL errors in either
 * step are printed, not thrown.
 */
package com.jalrirex.shot.readilyshoot.database;

import android.content.Context;

import com.jalrirex.app.common.videorecode.model.FileItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FileItemStore {

	private Dao<FileItem, Integer> fileItemDao;
	private ShotDatabaseHelper dbHelper;

	public FileItemStore(Context context) {
		try {
			dbHelper = ShotDatabaseHelper.getInstance(context);
			fileItemDao = dbHelper.getDao(FileItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveItem(FileItem item) {
		try {
			fileItemDao.createOrUpdate(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
