/*
 * Pinch gestures zoom the image around the fingers' focus point, and drags pan it only once it is
 * zoomed in. Both gestures edit one shared Matrix, switching the view to matrix scaling on first
 * use. Each touch event is fed to both detectors, and a confirmed single tap finishes the activity
 * set by setAct.
 */
package com.jalrirex.news.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片：双指缩放、拖动，单击关闭所在页面
 */
public class ScaleableImageView extends ImageView {

    /**
     * Stays null until setAct is called; a tap then does nothing.
     */
    private Activity activity;
    private final Matrix imageMatrix = new Matrix();
    /**
     * Zoom relative to the first drawing, kept between 1 and 4.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ScaleableImageView(Context context) {
        super(context);
        init(context);
    }

    public ScaleableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 缩放范围 1 到 4 倍
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                // Scale 3 with a pinch factor of 2 clamps 6 to 4, so factor is 4/3 and scale ends
                // at 4.
                scale *= factor;
                applyMatrix().postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (activity != null) {
                    activity.finish();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x, drags are ignored so the fitted image cannot be moved.
                if (scale > 1f) {
                    // Scroll distances are old minus new position, so they are negated to follow
                    // the finger.
                    applyMatrix().postTranslate(-dx, -dy);
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
    }

    /** Switches to matrix scaling from the current drawing, the first time the image is zoomed. */
    private Matrix applyMatrix() {
        // Copying the current matrix first keeps the image where it was drawn instead of jumping
        // when the scale type changes.
        if (getScaleType() != ScaleType.MATRIX) {
            imageMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        return imageMatrix;
    }

    public void setAct(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returns true so the view keeps getting the rest of each gesture.
        return true;
    }
}
