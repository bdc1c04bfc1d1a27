/*
 * Provides two touch helpers: a click debouncer shared across the whole app, and a routine that
 * encodes a touch point and the screen size into a colon-separated string stored in
 * BaseApplication.defaultRangeValues.
 */
package com.jalrirex.app.common.util;

import android.content.Context;

import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 点击事件工具类
 *
 */
public class TouchHelper {
    //上次点击时间
    private static long lastClickTime;
    /**
     * 快速点击判断
     *
     * @return 返回是否快速点击
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A click within 700 ms of the last accepted click is rejected without moving the
        // timestamp. For example, with a click accepted at 1000, a click at 1500 is rejected, and
        // one at 1750 is accepted and becomes the new mark.
        if (time - lastClickTime < 700) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 设备点击所允许的默认范围值
     *
     * @param x x
     * @param y y
     */
    public static void cacheTouchOffset(Context ctx, float x, float y) {
        StringBuilder sBuilder = new StringBuilder();
        int init = 7000;
        // Each coordinate's text is split at the decimal point, and each part p becomes -(7000 -
        // p*3/2) with integer division. For example, x 120.5 gives -6820 and -6993, a missing part
        // gives -7000, and a screen width of 1080 gives -5380. The six fields are x whole, x
        // fraction, y whole, y fraction, width and height.
        String[] px = (x + "").split("\\.");
        if (px.length > 0) {
            sBuilder.append(-(init - Integer.parseInt(px[0]) * 3 / 2));
        }
        if (px.length > 1) {
            sBuilder.append(":").append(-(init - Integer.parseInt(px[1]) * 3 / 2));
        } else {
            sBuilder.append(":").append(-(init));
        }
        String[] py = (y + "").split("\\.");
        if (py.length > 0) {
            sBuilder.append(":").append(-(init - Integer.parseInt(py[0]) * 3 / 2));
        }
        if (py.length > 1) {
            sBuilder.append(":").append(-(init - Integer.parseInt(py[1]) * 3 / 2));
        } else {
            sBuilder.append(":").append(-(init));
        }
        sBuilder.append(":").append(-(init - ScreenUtils2.getScreenWidth(ctx) * 3 / 2));
        sBuilder.append(":").append(-(init - ScreenUtils2.getScreenHeight(ctx) * 3 / 2));
        BaseApplication.defaultRangeValues = sBuilder.toString();
    }

}
