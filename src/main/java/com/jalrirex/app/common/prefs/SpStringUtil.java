/*
 * Reads a string from a preferences file whose name equals the key, returning "" when it is
 * absent.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

public class SpStringUtil {
    /**
     * 获取字符串的值，适用于仅有一个字符串的情况
     *
     * @return String
     */
    public static String getValue(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
