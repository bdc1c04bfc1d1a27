/*
 * Draws a circular badge with a fill, an outline, centred text and a progress arc. The view can
 * also run a timed count by itself. Progress stays within 0 to 100, and the arc sweeps 360 ×
 * progress / 100 degrees. startCountdown posts the ticker, which moves progress by one step per
 * timeMillis / 100, upward for COUNT and downward for COUNT_BACK. The ticker calls the listener
 * when progress reaches 0 and stops rescheduling once a step would leave the range. The inner fill
 * colour follows the drawable state through a ColorStateList, which is re-evaluated whenever that
 * state changes.
 */
package com.jalrirex.main.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrirex.main.R;

public class CircleTextProgressbar extends TextView {
    private CountdownListener countdownListener;
    //外部圆圈颜色
    private int outLineColor = Color.BLACK;
    //外部圆圈宽度
    private int outLineWidth = 2;
    //内部圆圈颜色
    private ColorStateList inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
    /**
     * The fill colour for the current drawable state, cached so a state change redraws only when
     * the colour really differs.
     */
    private int currentInCircleColor;

    //当前进度条进度的颜色
    private int progressColor = Color.RED;
    //当前进度条的线条宽度
    private int progressLineWidth = 8;

    private Paint paint = new Paint();
    private RectF bounds = new RectF();

    /**
     * Starts at 100 to match the default COUNT_BACK type.
     */
    private int progress = 100;

    private ProgressType progressType = ProgressType.COUNT_BACK;
    //设置读秒用时、
    private long timeMillis = 5000;

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyle,
                                 int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint.setAntiAlias(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleTextProgressbar);
        if (ta.hasValue(R.styleable.CircleTextProgressbar_in_circle_color)) {
            inCircleColor = ta.getColorStateList(R.styleable.CircleTextProgressbar_in_circle_color);
        } else {
            inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        // Resolves the colour for the initial drawable state with 0 as the fallback; the typed
        // array is recycled only after its last read.
        currentInCircleColor = inCircleColor.getColorForState(getDrawableState(), 0);

        ta.recycle();
    }

    /**
     * Set the outer line color
     * 设置外部圆圈颜色
     * @param color
     */
    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    /**
     * Set the outer line width
     * 设置外部圆圈宽度
     *
     * @param width
     */
    public void setOutLineWidth(int width) {
        outLineWidth = width;
        invalidate();
    }

    /**
     * Set inner circle background color
     * 设置背景颜色
     * @param color
     */
    public void setInCircleColor(int color) {
        inCircleColor = ColorStateList.valueOf(color);
        invalidate();
    }

    private void updateInCircleColor() {
        int newColor = inCircleColor.getColorForState(getDrawableState(), 0);
        if (currentInCircleColor != newColor) {
            currentInCircleColor = newColor;
            invalidate();
        }
    }

    /**
     * Set progress line color
     * @param progressColor
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /**
     * Set progress line width
     * @param progressLineWidth
     */
    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    /**
     * Set progress
     *
     * @param progress [0,100]
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = clampProgress(progress);
        invalidate();
    }

    /**
     * get progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置倒数计时总时长
     * @param timeMillis
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * Set progress type
     *
     * @param progressType {@link ProgressType#COUNT_BACK} for count back
     *                     {@link ProgressType#COUNT} for counting
     */
    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        // Changing the type also moves progress to its start value: 0 for COUNT, 100 for
        // COUNT_BACK.
        resetProgress();
        invalidate();
    }

    private void resetProgress() {
        switch (progressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
        }
    }

    /**
     * get progress type
     */
    public ProgressType getProgressType() {
        return progressType;
    }

    public void setCountdownListener(CountdownListener countdownListener){
        this.countdownListener = countdownListener;
    }

    /**
     * Start count down
     */
    public void startCountdown() {
        // Removing any queued ticker first means repeated starts never run two tickers at once.
        // Progress is not reset, so the count resumes from its current value.
        stopCountdown();
        post(ticker);
    }

    /**
     * Stop count down
     */
    public void stopCountdown() {
        removeCallbacks(ticker);
    }

    final Rect contentRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(contentRect);

        // The radius is half the shorter side, so the circle fits a non-square area.
        float radius = contentRect.height() > contentRect.width() ? contentRect.width() / 2
                : contentRect.height() / 2;
        int newColor = inCircleColor.getColorForState(getDrawableState(), 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(newColor);
        // The fill is inset by the full outline width so it sits inside the outline stroke.
        canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), radius - (outLineWidth), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        // A stroke is centred on its path, so an inset of half its width puts the outer edge of
        // the outline on the radius.
        canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), radius - (outLineWidth / 2), paint);

        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centres the text vertically on the circle's
        // centre.
        float y = contentRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(getText().toString(), contentRect.centerX(), y, textPaint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // With the default widths of 2 and 8, the arc bounds are inset by 5 pixels on each side.
        int padding = (outLineWidth + progressLineWidth) / 2;
        bounds.set(contentRect.left + padding, contentRect.top + padding, contentRect.right
                - padding, contentRect.bottom - padding);

        // The arc starts at 0 degrees and uses integer maths, e.g. progress 25 sweeps 90 degrees
        // and progress 33 sweeps 118 degrees.
        canvas.drawArc(bounds, 0, (360 * progress / 100), false, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds four times the sum of both line widths, 40 pixels with the defaults, to leave room
        // for the strokes.
        int padding = 2 * (2 * (outLineWidth + progressLineWidth));
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Uses the larger measured side, so e.g. 60 × 40 becomes a 100 × 100 square.
        int min = (w > h ? w : h) + padding;

        setMeasuredDimension(min, min);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Drawable state changes such as pressed can change the fill colour, which is checked
        // here.
        updateInCircleColor();
    }

    public enum ProgressType {
        COUNT,//counting
        COUNT_BACK//count back
    }

    private int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    private Runnable ticker = new Runnable() {
        public void run() {
            // Any other queued copy of this runnable is dropped before the step, so only one tick
            // is pending at a time.
            removeCallbacks(this);
            switch (progressType) {
                case COUNT:
                    progress++;
                    break;
                case COUNT_BACK:
                    progress--;
                    break;
            }
            // A step past either end clamps progress and does not post again, which ends the
            // count; e.g. COUNT_BACK goes 99 down to 0, calls onFinish at 0, and stops on the
            // following tick at -1.
            if (progress < 0 || progress > 100) {
                progress = clampProgress(progress);
            } else {
                if (countdownListener != null && progress == 0) {
                    countdownListener.onFinish();
                }
                invalidate();
                postDelayed(ticker, timeMillis/100);
            }
        }
    };

    public interface CountdownListener {
        public void onFinish();
    }
}
