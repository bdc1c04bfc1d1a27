/*
 * Tracks the offset in seconds between the server clock and the device clock. saveTimeDiff stores
 * server seconds minus device seconds, both in the static field and in preferences.
 * currentServerTime adds that offset to device milliseconds. getTimeDiff reloads from preferences
 * on every call, so the stored value wins over the field.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.Logger;

public class ServerTimeUtil {
	
	/**
	 * Initial and reset value. getTimeDiff replaces it with the stored value, or 0 if none, before
	 * using it, so it is seen only by reading the field directly.
	 */
	public static long timeDiff = 10000000L;

	public static String timeDiffSpName = "TIME_DIFF_STR";
	
	public static long getTimeDiff() {
		loadTimeDiff();
		return timeDiff;
	}
	
	/** 返回服务器毫秒时间 */
	public static long currentServerTime(){
		// With a diff of 30, this returns device milliseconds plus 30000.
		return System.currentTimeMillis() + getTimeDiff() * 1000L;
	}
	
	// 从sp中读取本地时间差
	public static void loadTimeDiff(){
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(timeDiffSpName, Context.MODE_PRIVATE);
		// When nothing is stored, or after a clear, this loads 0.
		timeDiff = sp.getLong("time_diff", 0l);
	}
	
	// 保存时间差到本地
	public static void saveTimeDiff(long serverTime) {
		
		// A zero or negative server time is ignored, and the previous offset is kept.
		if(serverTime<=0)
		    return;

		// serverTime must be in seconds. For example, server 1000030 and device 1000000000 ms
		// (1000000 s) give a diff of 30.
		long diff = serverTime - (System.currentTimeMillis()/1000);
		try {
			// The field is set before the write, so if the commit fails, memory holds the new
			// diff, but the next getTimeDiff reloads the old stored one.
			timeDiff=diff;
			SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(timeDiffSpName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("time_diff", diff);
			editor.commit();
		} catch (Exception e) {
			MATool.getInstance().sendErrorLog("SpServerTimeUtil", e.getMessage());
			Logger.error("SpServerTimeUtil:saveTimeDiff()" + e.getMessage());
		}
	}
	
	// 从缓存中清除时间差
	public static void clearTimeDiff(){
		try {
			SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(timeDiffSpName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			MATool.getInstance().sendErrorLog("SpServerTimeUtil:clearTimeDiff()", e.getMessage());
			Logger.error("SpServerTimeUtil:clearTimeDiff():" + e.getMessage());
		}
	}
	
	// 重置时间差并清除缓存
	public static void resetTimeDiff(){
		// After this, the next getTimeDiff loads 0, not this value, because the file was cleared.
		timeDiff = 10000000L;
		clearTimeDiff();
	}
}
