/*
 * Persists one auto-play flag in the "auto_play_sp" preferences file through the application
 * instance; an unset flag reads as true.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

public class AutoPlayPrefs {
    public static void setAutoPlay(boolean val){
        // commit writes synchronously before returning.
        saveBoolean(prefsName,prefsKey,val);
    }

    public static  boolean isAutoPlay(){
        // Defaults to true, so auto-play stays on until setAutoPlay(false) is called.
        return loadBoolean(prefsName,prefsKey,true);
    }



    /**
     * 保存布尔值
     */
    private static void saveBoolean(String sp_Name,String key,boolean values) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(sp_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }

    /**
     * 读取布尔值
     */
    private static boolean loadBoolean(String sp_Name, String key, boolean defValues) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(sp_Name, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValues);
    }

    /**
     * Public and non-final, so reassigning either field redirects both reads and writes.
     */
    public static String prefsName="auto_play_sp";
    public static String prefsKey="auto_play_sp_key";
}
