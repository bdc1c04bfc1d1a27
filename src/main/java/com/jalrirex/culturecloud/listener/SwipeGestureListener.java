/*
 * Turns horizontal flings on a view into onSwipeLeft and onSwipeRight calls, which subclasses
 * override. Set it as the view's touch listener: onTouch feeds every event to its own
 * GestureDetector, which calls back into onFling.
 */
package com.jalrirex.culturecloud.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener{

    private GestureDetector detector;

    /**
     * Both limits must be strictly exceeded: distance in pixels along x and the horizontal fling
     * velocity in pixels per second. Vertical movement is ignored.
     */
    private int minDistance = 100;
    private int minVelocity = 200;

    public SwipeGestureListener(Context context){
        detector = new GestureDetector(context,this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a start x of 300 and an end x of 150 gives 150 > 100, so with |velocityX| above
        // 200 it counts as a left swipe.
        if(e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity){
            onSwipeLeft();
        }
        if(e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > minVelocity){
            onSwipeRight();
        }
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view still handles its own touches.
        return false;
    }
}
