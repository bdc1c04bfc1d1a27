package com.jalrirex.app.common.util;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view shows on screen.
 */
public class VisibilityUtil {

    /**
     * Visible share of the view's height, 0 to 100: a 200 px row with 50 px scrolled off gives
     * 75. A view that is not shown, or has no height, gives 0.
     */
    public static int getVisiblePercent(View view) {
        if (view == null || !view.isShown() || view.getHeight() <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / view.getHeight();
    }
}
