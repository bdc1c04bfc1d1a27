/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a GestureListener. create
 * picks an implementation by platform level: a single-pointer drag tracker, a subclass that
 * follows one chosen pointer id through multi-touch, or a further subclass that also feeds a
 * ScaleGestureDetector. Each layer handles its part of an event and then passes the event to its
 * superclass, so the base drag logic runs last. That logic reads coordinates through getEventX and
 * getEventY, which the multi-touch layer overrides.
 */
package com.jalrirex.shot.readilyshoot.img.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class GestureTracker {
  public GestureListener listener;

  /**
   * Multi-touch pointer ids arrive at Eclair and ScaleGestureDetector at Froyo, so each platform
   * level gets the richest tracker it supports. The listener is assigned here after construction
   * and the constructors leave it null, so trackers have to come from this method before events
   * arrive.
   */
  public static GestureTracker create(final Context context, GestureListener listener) {
    GestureTracker tracker;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
      tracker = new VelocityDragTracker(context);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      tracker = new MultiPointerTracker(context);
    } else {
      tracker = new ScaleTracker(context);
    }
    tracker.listener = listener;
    return tracker;
  }

  public abstract boolean onTouchEvent(MotionEvent event);
  public abstract boolean isScaling();

  public interface GestureListener {
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onDrag(float dx, float dy);
    void onScale(float scaleFactor, float focusX, float focusY);
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  private static class ScaleTracker extends MultiPointerTracker {
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener =
        new ScaleGestureDetector.OnScaleGestureListener() {

          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, not to the start of the pinch,
            // so a listener multiplies it into its current zoom.
            listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
          }

          @Override
          public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on and deliver onScale calls for this gesture.
            return true;
          }

          @Override
          public void onScaleEnd(ScaleGestureDetector detector) {
          }

      };
    private final ScaleGestureDetector scaleDetector;

    public ScaleTracker(Context context) {
      super(context);

      this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public boolean isScaling() {
      return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // The scale detector sees every event first, and the drag path still runs afterwards, so a
      // pinch can also produce drag callbacks from the tracked pointer.
      scaleDetector.onTouchEvent(event);
      return super.onTouchEvent(event);
    }
  }

  @TargetApi(Build.VERSION_CODES.ECLAIR)
  private static class MultiPointerTracker extends VelocityDragTracker {
    private final int noPointer = -1;
    private int pointerId = noPointer;
    /**
     * Index of the tracked pointer in the current event. It is recomputed on every event because
     * indexes shift as fingers go down and up, while ids stay fixed.
     */
    private int pointerIndex = 0;

    public MultiPointerTracker(Context context) {
      super (context);
    }

    @Override
    float getEventX(MotionEvent event) {
      float x = 0;
      // If findPointerIndex returned -1, the indexed read can throw, and the primary pointer's
      // coordinate is used instead.
      try {
          x = event.getX(pointerIndex);
      } catch (Exception e) {
          e.printStackTrace();
          x = event.getX();
      }
      return x;
    }

    @Override
    float getEventY(MotionEvent event) {
        float y = 0;
        try {
            y = event.getY(pointerIndex);
        } catch (Exception e) {
            e.printStackTrace();
            y = event.getY();
        }
        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Masking drops the pointer-index bits so ACTION_POINTER_UP matches whichever finger lifted.
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          pointerId = event.getPointerId(0);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          pointerId = noPointer;
          break;
        case MotionEvent.ACTION_POINTER_UP:
          int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
              >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

          // The tracked pointer went up: continue with the other one
          int pointerId = event.getPointerId(pointerIndex);
          if (pointerId == this.pointerId) {
            // With two fingers, index 0 lifting hands over to index 1 and the reverse. lastX and
            // lastY move to the new finger so the next move does not report the gap between
            // fingers as a drag.
            pointerIndex = pointerIndex == 0 ? 1 : 0;
            this.pointerId = event.getPointerId(pointerIndex);
            lastX = event.getX(pointerIndex);
            lastY = event.getY(pointerIndex);
          }
          break;
      }
      // Without a tracked pointer, fall back to the pointer with id 0
      this.pointerIndex = event.findPointerIndex(this.pointerId != noPointer ? this.pointerId : 0);
      // The base class switches on the unmasked action, so only plain down, move, up and cancel
      // reach its logic there.
      return super.onTouchEvent(event);
    }
  }

  private static class VelocityDragTracker extends GestureTracker {
    final float minFlingVelocity;
    final float touchSlop;
    private VelocityTracker velocityTracker;
    float lastX;
    float lastY;
    private boolean dragging;

    public VelocityDragTracker(Context context) {
      ViewConfiguration config = ViewConfiguration.get(context);
      minFlingVelocity = config.getScaledMinimumFlingVelocity();
      touchSlop = config.getScaledTouchSlop();
    }

    float getEventX(MotionEvent event) {
      return event.getX();
    }

    float getEventY(MotionEvent event) {
      return event.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          velocityTracker = VelocityTracker.obtain();
          velocityTracker.addMovement(event);
          lastX = getEventX(event);
          lastY = getEventY(event);
          dragging = false;
          break;
        case MotionEvent.ACTION_MOVE:
          float x = getEventX(event);
          float y = getEventY(event);
          float dx = x - lastX;
          float dy = y - lastY;
          if (!dragging) {
            // Until the slop is crossed, lastX and lastY stay at the down point, so distance is
            // measured from there. With a slop of 8, a move of (3, 4) gives 5 and no drag; a later
            // (6, 8) gives 10, starts dragging and reports the whole (6, 8) at once. Once set,
            // dragging stays on until the next down.
            dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
          }

          if (dragging) {
            listener.onDrag(dx, dy);
            lastX = x;
            lastY = y;
            if (velocityTracker != null) {
              velocityTracker.addMovement(event);
            }
          }
          break;
        case MotionEvent.ACTION_UP:
          if (dragging && velocityTracker != null) {
            lastX = getEventX(event);
            lastY = getEventY(event);
            velocityTracker.addMovement(event);
            // Units of 1000 give pixels per second, the same unit as the scaled minimum fling
            // velocity.
            velocityTracker.computeCurrentVelocity(1000);
            final float vX = velocityTracker.getXVelocity();
            final float vY = velocityTracker.getYVelocity();
            // Either axis reaching the minimum is enough. The velocities are negated before they
            // reach the listener, and the start point is where the finger lifted.
            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
              listener.onFling(lastX, lastY, -vX, -vY);
            }
          }
          // The tracker is recycled on up whether or not a fling fired, and a new one is obtained
          // on each down.
          if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
          }
          break;
        case MotionEvent.ACTION_CANCEL:
          if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
          }
          break;
      }
      return true;
    }

    @Override
    public boolean isScaling() {
      return false;
    }

  }
}
