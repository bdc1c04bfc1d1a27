/*
 * Keeps two no-WiFi notice settings in the "no_wifi_notice" file: a string mode stored under a key
 * of the same name, and an "is_notice" boolean. Every call reopens the file through the
 * application context and commits synchronously.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 无WIFI提示配置属性
 *
 */
public class NoWifiPrefs {

    public static void saveNoWifiNotice(String noWifiNotice){
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("no_wifi_notice", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // A null value removes the key, so the next read falls back to "every_time".
        editor.putString("no_wifi_notice",noWifiNotice);
        editor.commit();
    }

    public static String getNoWifiNotice(){
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("no_wifi_notice",Context.MODE_PRIVATE);
        // "every_time" is returned whenever no mode has been saved.
        return sp.getString("no_wifi_notice","every_time");
    }

    public static void saveIsNotice(boolean isNotice){
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("no_wifi_notice",Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("is_notice",isNotice);
        editor.commit();
    }

    public static boolean isNotice(){
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("no_wifi_notice",Context.MODE_PRIVATE);
        // Reads false until saveIsNotice has stored a value.
        return sp.getBoolean("is_notice",false);
    }
}
