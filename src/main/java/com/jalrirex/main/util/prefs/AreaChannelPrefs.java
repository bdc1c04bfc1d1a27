/*
 * Reads and clears the saved area channel string in its own private preferences file.
 */
package com.jalrirex.main.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 地区栏目频道设置
 */

public class AreaChannelPrefs {
    /**
     * Changing either name makes previously saved values unreachable.
     */
    public static String prefsName =  "area_channel";           //文件名称
    public static String prefsKey =  "area_channel_key";           //键名

    /**
     * 获取保存的地区频道值
     *(String)
     */
    public static String getAreaChannel() {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return preferences.getString(prefsKey, "");
    }

    /**
     * 清空SharedPreference
     */
    public static void clearAreaChannel(){
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key in the file, not just prefsKey; commit writes synchronously.
        editor.clear();
        editor.commit();
    }
}
