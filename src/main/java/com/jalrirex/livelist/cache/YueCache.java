/*
 * Reads the saved reservation list from the app's private preferences and rebuilds each entry as a
 * YueStruct. Each entry's fields are read by position: conID, catID, time, pdName, catName,
 * timeStamp.
 */
package com.jalrirex.livelist.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.model.YueStruct;
import com.jalrirex.app.common.ui.BaseApplication;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;

public class YueCache {
	public static String prefsName = "yue_list";
	public static String prefsKey = "yue_list_str";

	/**
	 * 读取预约列表，每条以 "," 分隔，字段以 "@" 分隔
	 */
	public static ArrayList<YueStruct> loadYueList() {
		Context context = BaseApplication.getInstance();
		SharedPreferences shared = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String str = shared.getString(prefsKey, "");
		ArrayList<YueStruct> yueList = new ArrayList<YueStruct>();
		// An absent key falls back to the empty default, so the caller gets an empty list rather
		// than null.
		if (CheckUtil.isValidString(str)) {
			for (String s : str.split(",")) {
				YueStruct ys = new YueStruct();
				String info[] = s.split("@");
				ys.conID = info[0];
				ys.catID = info[1];
				ys.time = info[2];
				ys.pdName = info[3];
				ys.catName = info[4];
				// Each entry must hold at least six fields, and the sixth must parse as a long;
				// otherwise this throws rather than skipping the entry.
				ys.timeStamp = Long.parseLong(info[5]);
				yueList.add(ys);
			}
		}
		return yueList;
	}
}
