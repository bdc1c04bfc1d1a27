/*
 * Computes the screen point at which to show a popup beside a touch. offsetLocation is the touch
 * point. The horizontal side depends on whether the popup fits to the right of the touch, and the
 * vertical side on the room below the anchor view.
 */
package com.jalrirex.app.message.widget;

import android.content.Context;
import android.view.View;

import com.jalrirex.app.common.util.ScreenUtils2;

public class PopupPositionHelper {

    /**
     * Returns {x, y}. Example: screen width 1080, touch x 900, popup width 300; 1080 > 1200 is
     * false, so x = 600 and the popup opens to the left of the touch.
     */
    public static int[] computePopupLocation(Context context, int[] offsetLocation, View view, View popupView) {
        int[] finalLocation = new int[2];

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int locationY = location[1]; // itemView坐标
        int itemHeight = view.getHeight();


        int[] offsetL = offsetLocation; // 手指触屏坐标


        // 屏幕高度
        int screenHeight = ScreenUtils2.getScreenHeight(context);
        int screenWidth = ScreenUtils2.getScreenWidth(context);


        //获取弹窗的高度和宽度
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); //通知布局系统测量
        int h = popupView.getMeasuredHeight();
        int w = popupView.getMeasuredWidth();

        // 左右计算
        if (screenWidth > offsetL[0] + w) { // 横向展示得下
            finalLocation[0] = offsetL[0];
        } else { // 横向展示不下
            finalLocation[0] = offsetL[0] - w;
        }

        // 上下计算
        boolean flipDirection = screenHeight - locationY - itemHeight < h;

        // The flip test uses the anchor view's bottom, not the touch. Example: screen 1920, view
        // top 1500, height 200, popup 300: 220 < 300, so y = touchY - 300.
        if (flipDirection)  // 底部展示不下
            finalLocation[1] = offsetL[1] - h;
        else // 底部展示的下
            finalLocation[1] = offsetL[1];

        return finalLocation;
    }

}
