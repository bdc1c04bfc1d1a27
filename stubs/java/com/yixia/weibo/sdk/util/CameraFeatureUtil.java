/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.util.CameraFeatureUtil (video-recorder
 * SDK, not served): screen and platform facts from the framework.
 */
package com.yixia.weibo.sdk.util;

import android.content.Context;
import android.os.Build;

public class CameraFeatureUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Environment.isExternalStorageRemovable() exists from API 9. */
    public static boolean hasStorageRemovableApi() {
        return Build.VERSION.SDK_INT >= 9;
    }
}
