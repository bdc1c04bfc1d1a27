/*
 * Stores one boolean in the private preferences file "NAME_GESTURES_FLAG" under
 * "KEY_GESTURES_FLAG", using the application context. The read returns false until a value has
 * been saved.
 */
package com.jalrirex.news.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 滑动图片说明的展示记录存储类
 */
public class GestureFlagStore {

    public static void saveGestureFlag(boolean read) {

        SharedPreferences pre = BaseApplication.getInstance().getSharedPreferences("NAME_GESTURES_FLAG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("KEY_GESTURES_FLAG", read);
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        editor.apply();
    }

    public static boolean isGestureFlagEnabled() {

        SharedPreferences pre = BaseApplication.getInstance().getSharedPreferences("NAME_GESTURES_FLAG", Context.MODE_PRIVATE);
        return pre.getBoolean("KEY_GESTURES_FLAG", false);
    }
}
