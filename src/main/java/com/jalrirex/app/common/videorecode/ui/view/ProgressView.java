/*
 * Draws a recording's segments as a horizontal bar. Each part of the MediaObject passed to setData
 * gets a width proportional to its duration over maxDuration, laid left to right and coloured by
 * its remove flag. Each part ends in a thin black separator. setData redraws at once, while
 * setMaxDuration takes effect only on the next draw.
 */
package com.jalrirex.app.common.videorecode.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.weibo.sdk.model.MediaObject;

/**
 * 录像进度条：按各段时长依次画出，段与段之间留一道分隔，标记待删除的段换色。
 */
public class ProgressView extends View {

    private final Paint progressPaint = new Paint();
    private final Paint removePaint = new Paint();
    private final Paint gapPaint = new Paint();
    private int maxDuration = 60 * 1000;
    private MediaObject mediaObject;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.parseColor("#2CC5F5"));
        removePaint.setColor(Color.parseColor("#F55C5B"));
        gapPaint.setColor(Color.BLACK);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setData(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mediaObject == null || maxDuration <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float left = 0;
        for (MediaObject.MediaPart part : mediaObject.mediaList) {
            // Example: width 600, maxDuration 60000 and a 15000 part give 150 pixels.
            float right = left + width * (float) part.getDuration() / maxDuration;
            // Parts beyond maxDuration stop at the right edge, and any later parts then draw with
            // zero width.
            right = Math.min(right, width);
            canvas.drawRect(left, 0, right, height, part.remove ? removePaint : progressPaint);
            // The last 2 pixels of each part, or the whole part if narrower, are painted over as
            // the separator.
            canvas.drawRect(Math.max(left, right - 2), 0, right, height, gapPaint);
            left = right;
        }
    }
}
