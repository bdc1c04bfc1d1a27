package com.jalrirex.app.base.image;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * 图片加载设置
 */
public class LoadSettings {

    /**
     * True on a low-memory device, where images are loaded without the extra transformation
     * bitmaps.
     */
    public static boolean skipTransform(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
