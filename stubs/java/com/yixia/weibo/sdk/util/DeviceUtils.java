/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.util.DeviceUtils (video recorder SDK,
 * not served): device checks. isZte tells whether the device is made by ZTE, whose external
 * storage the callers address as /sdcard-ext/.
 */
package com.yixia.weibo.sdk.util;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return contains(Build.MANUFACTURER, "zte") || contains(Build.MODEL, "zte");
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase(java.util.Locale.US).contains(part);
    }
}
