/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.util.DeviceUtils (video recorder SDK,
 * not served): device checks. isZte tells whether the device is made by ZTE, whose external
 * storage the callers address as /sdcard-ext/.
 */
package com.yixia.weibo.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return contains(Build.MANUFACTURER, "zte") || contains(Build.MODEL, "zte");
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase(java.util.Locale.US).contains(part);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Android 4.0 (ICS) or later. */
    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /** Android 4.2 (JELLY_BEAN_MR1) or later. */
    public static boolean hasJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= 17;
    }

    /** Whether the device has a camera flash (LED). */
    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
