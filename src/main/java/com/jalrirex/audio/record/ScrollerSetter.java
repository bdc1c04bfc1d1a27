/*
 * Replaces a ViewPager's private mScroller field, through reflection, with a new DurationScroller
 * that uses an AccelerateInterpolator and is given the time argument.
 */
package com.jalrirex.audio.record;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

/**
 * 通过反射替换 ViewPager 的 mScroller，以设置页面切换的滚动时长
 */
public class ScrollerSetter {
    private static DurationScroller scroller = null;

    public static void setScrollSpeed(Context context, ViewPager viewPager, int time) {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new DurationScroller(context,new AccelerateInterpolator());
            scroller.setDuration(time);
            mField.set(viewPager,scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
