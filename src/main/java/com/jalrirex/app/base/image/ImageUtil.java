package com.jalrirex.app.base.image;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 图片选择工具
 */
public class ImageUtil {

    /**
     * True on screens taller than 16:9 (height/width of 2 or more by integer division, e.g.
     * 2340x1080), which take the alternate (tall) images; 1920x1080 gives false. The same rule
     * picks the splash image.
     */
    public static boolean isAlternateMode(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        return width > 0 && height / width != 1;
    }
}
