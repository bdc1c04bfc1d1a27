/*
 * Draws a bitmap cropped to a circle. It paints a circle with a shader that samples the bitmap, so
 * the circle shows the bitmap's pixels. The circle's diameter is the bitmap's shorter side and is
 * also the intrinsic width and height. Alpha and color filter are applied to the same paint.
 */
package com.jalrirex.app.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {


    private Paint mPaint;
    private int mDiameter;
    // 绘制的图片
    private Bitmap bitmap;


    public CircleBitmapDrawable(Bitmap bitmap) {

        this.bitmap = bitmap;

        // CLAMP repeats the edge pixels past the bitmap, but the circle sits inside the shorter
        // side, so only real pixels are sampled.
        BitmapShader bitmapShader = new BitmapShader(this.bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(bitmapShader);

        // For a 200x120 bitmap the diameter is 120, so the circle covers the top-left 120x120 area
        // and the rest is cropped.
        mDiameter = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {

        // Integer division: a diameter of 121 gives a centre and radius of 60. The circle is drawn
        // from the canvas origin, not from getBounds().
        canvas.drawCircle(mDiameter / 2, mDiameter / 2, mDiameter / 2, mPaint);

    }

    @Override
    public void setAlpha(int alpha) {

        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {

        // TRANSLUCENT because the corners outside the circle are transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {

        // 返回圆的直径
        return mDiameter;
    }

    @Override
    public int getIntrinsicHeight() {


        // 返回圆的直径
        return mDiameter;
    }

}
