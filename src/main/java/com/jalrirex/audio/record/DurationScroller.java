/*
 * A Scroller that ignores any requested duration and scrolls for its own duration field instead.
 * That field is 1000ms unless setDuration changes it, so a pager using this scroller pages at a
 * fixed speed.
 */
package com.jalrirex.audio.record;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 翻动速度设置
 */
public class DurationScroller extends Scroller {

    private int duration = 1000;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy,this.duration);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }
}
