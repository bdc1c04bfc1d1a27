/*
 * Lazily creates one process-wide wrapper around the "ic_config" SharedPreferences file for
 * reading and writing strings. Creation is guarded by a lock, and every put goes through one
 * shared editor and is committed synchronously.
 */
package com.jalrirex.shot.readilyshoot.img.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static ConfigPrefs instance = null;
    private static String PREFS_NAME = "ic_config";
    public static String KEY_SELECTED_IMAGES = "c_selected_images";

    private static Object lock = new Object();
    private Context context = null;
    protected SharedPreferences prefs = null;
    protected SharedPreferences.Editor editor = null;

    @SuppressLint("InlinedApi")
    private ConfigPrefs(Context context) {
        this.context = context;
        // MODE_MULTI_PROCESS asks Android to reload the file when other processes change it.
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public static ConfigPrefs getInstance(Context context) {
        // The first caller's context creates the instance; later calls ignore the context they
        // pass.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // 使用ApplicationContext，不能使用Activity的上下文，避免内存泄漏
                    instance = new ConfigPrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public String  getString(String key) {
        // A missing key reads as "", never null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

}
