package com.jalrirex.app.user.ui.view.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**************************************************************************************
 * WheelView scroller.
 **************************************************************************************
 */
public class WheelScroller {
    /**
     * Scrolling listener interface
     */
    public interface ScrollingListener {
        /**
         * Scrolling callback.
         * 
         * @param distance
         *            the distance to be scrolled
         */
        void onScroll(int distance);

        /**
         * Starting callback.
         */
        void onStarted();

        /**
         * Stopping callback.
         */
        void onStopped();
        
        /**
         * Finishing callback.
         */
        void onFinished();
    }

    // Listener
    private ScrollingListener listener;

    // Context
    private Context context;

    // Scrolling
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchY;
    private boolean scrolling;
    private boolean finished;
    private final int MSG_FLING_END = 0x00;
    private final int MSG_SCROLL = 0x01;

    /**
     * Returns the boolean finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param listener
     *            the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off, so a finger held still is not reported as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);

        finished = false;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Sets the interpolator
     * 
     * @param interpolator
     *            the interpolator object
     */
    public void setInterpolator(Interpolator interpolator) {
        // Any running animation is stopped before the scroller is replaced, since the handler
        // reads only the current instance.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scrolls the wheel
     * 
     * @param distance
     *            the scrolling distance
     * @param duration
     *            the scrolling duration
     */
    public void startScroll(int distance, int duration) {
        scroller.forceFinished(true);
        // Each new scroll starts at y 0, and the handler reports deltas against lastScrollY, so it
        // is reset to match.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance,
                duration == 0 ? 400 : duration);
        startScrolling();
        sendMessage(MSG_SCROLL);
    }

    /**
     * Stops scrolling
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /**
     * 处理触屏事件 Handles Touch event
     * 
     * @param event
     *            the motion event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            lastTouchY = event.getY();
            // Touching down halts any fling or scroll animation and drops pending handler steps,
            // so the finger takes over at once.
            scroller.forceFinished(true);
            removeMessages();
            finished = false;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // perform scrolling
            int distanceY = (int) (event.getY() - lastTouchY);
            // lastTouchY moves only after a whole pixel of travel, so smaller moves add up instead
            // of being lost to the int cast.
            if (distanceY != 0) {
                startScrolling();
                listener.onScroll(distanceY);
                lastTouchY = event.getY();
            }
            break;
        }
        }

        // If the detector did not take the UP as a fling, scrolling finishes now. A fling finishes
        // instead when its animation ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScrolling();
        }
        return true;
    }

    // gesture listener
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            // Scrolling is done in onTouchEvent()
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            lastScrollY = 0;
            
            // Velocity is negated here, and the handler reports lastScrollY - currY, so the two
            // sign flips cancel. An upward fling (velocityY -1000) gives negative deltas, like an
            // upward drag. The bounds leave the fling effectively unlimited.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            // isFinished() returns true while a fling animates and false again once the fling-end
            // message sees the scroller stop.
            finished = true;
            sendMessage(MSG_FLING_END);
            return true;
        }
    };

    /**
     * Set next message to queue. Clears queue before.
     * 
     * @param message
     *            the message to set
     */
    private void sendMessage(int message) {
        // clear queue
        removeMessages();
        // At most one message is pending, because each send clears the queue first.
        handler.sendEmptyMessage(message);
    }
    
    /**
     * 初始化Handler。
     * Drives the scroller and reports the scrolled distance to the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // do the scroll
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Only the change since the last step is reported. currY moving from 120 to 150 gives
            // delta -30.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // Check if stopped listener and inform about scrolling stop if
            // need

            if(Math.abs(currY - scroller.getFinalY()) < 1){
                // Within a pixel of the final Y, the animation is ended so the loop stops without
                // waiting out the rest of its duration.
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                // The same message type is reposted, so the loop keeps its meaning until the
                // scroller stops.
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_FLING_END) {
                finished = false;
                // A finished fling leads to finishScrolling: onFinished, then a MSG_SCROLL loop. A
                // finished MSG_SCROLL only reports onStopped.
                finishScrolling();
            } else {
                stopScrollingListener();
            }
        };
    };

    /**
     * 释放所有的Handler消息
     */
    private void removeMessages() {
        handler.removeMessages(MSG_FLING_END);
        handler.removeMessages(MSG_SCROLL);
    }

    /**
     * Finishes scrolling
     */
    private void finishScrolling() {
        listener.onFinished();
        // onFinished runs before MSG_SCROLL is queued, so any scroll the listener starts there is
        // what the handler loop then drives.
        sendMessage(MSG_SCROLL);
    }

    /**
     * Justifies that scrolling is started
     */
    private void startScrolling() {
        // onStarted fires once per scrolling session. The flag is cleared only in
        // stopScrollingListener.
        if (!scrolling) {
            scrolling = true;
            listener.onStarted();
        }
    }

    /**
     * Stops scrolling listener
     */
    void stopScrollingListener() {
        // onStopped is reported only for a session that started, and never twice.
        if (scrolling) {
            listener.onStopped();
            scrolling = false;
        }
    }
}
