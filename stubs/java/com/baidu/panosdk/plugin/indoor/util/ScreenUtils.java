/*
 * Stand-in for the Baidu panorama SDK's com.baidu.panosdk.plugin.indoor.util.ScreenUtils (map SDK
 * helper, not served): the screen width in pixels.
 */
package com.baidu.panosdk.plugin.indoor.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
