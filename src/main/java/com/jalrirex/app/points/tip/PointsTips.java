package com.jalrirex.app.points.tip;

import android.content.Context;

/**
 * 积分弹窗提示
 */
public class PointsTips {

    private static boolean tipShown = false;

    /**
     * tip is span markup, like the string MainActivity passes.
     */
    public static void showTip(Context mContext, String tip) {
    }

    public static void showNotice(Context mContext, String tip) {
    }
}
