package com.jalrirex.images.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The image screens' pager: a ViewPager whose page-change listener types
 * (LazyViewPager.OnPageChangeListener, SimpleOnPageChangeListener) are the ViewPager ones.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
