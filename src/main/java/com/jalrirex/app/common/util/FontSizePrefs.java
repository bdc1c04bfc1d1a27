/*
 * Stores a font size in the private spFont preferences under the key font and reads it back,
 * giving 1 when nothing has been saved.
 */
package com.jalrirex.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

public class FontSizePrefs {

    public static boolean saveFontSize(int fontSize) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("spFont", Context.MODE_PRIVATE);
        // commit() writes synchronously, and its success flag is what this returns.
        return sp.edit().putInt("font", fontSize).commit();
    }

    /**
     * 获取字体大小，默认为 1
     *
     * @return int
     */
    public static int getFontSize() {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("spFont", Context.MODE_PRIVATE);
        return sp.getInt("font", 1);
    }

}
