/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.util.DensityUtils (video recorder SDK,
 * not served): converts density-independent pixels to pixels for the screen's density.
 */
package com.yixia.weibo.sdk.util;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
