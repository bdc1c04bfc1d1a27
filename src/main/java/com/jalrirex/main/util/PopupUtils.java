/*
 * Shows a PopupWindow below an anchor view; on API 24 and above it first limits the popup's height
 * to the screen space left under the anchor.
 */
package com.jalrirex.main.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 描述 : 展示PopupWindow辅助方法
 */

public class PopupUtils {
    /**
     * PopupWindow 展示，高度适配
     * @param popupWindow the PopupWindow to be shown
     * @param anchor the view
     * @param xOff 偏移量x
     * @param yOff 偏移量y
     */
    public static void showPopupAsDropDown(PopupWindow popupWindow, View anchor, int xOff, int yOff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: a screen height of 1920, an anchor visible bottom of 300 and a yOff of 10
            // give a height of 1610 pixels.
            int height = getScreenHeight(anchor.getContext()) - visibleFrame.bottom - yOff;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        } else {
            // Below API 24 the popup keeps whatever height it was given.
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        }
    }

    /**
     * 获取实际屏幕高度
     * @param context the Context
     * @return the screen height
     */
    public static int getScreenHeight(Context context) {
        int screenHeight;
        // getRealMetrics, available from API 17, counts the full display including system bars;
        // older versions fall back to getMetrics, which can report less.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }
}
