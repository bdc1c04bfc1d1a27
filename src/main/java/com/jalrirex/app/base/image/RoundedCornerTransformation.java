/*
 * Glide bitmap transformation that redraws each decoded image with rounded corners. The
 * constructor turns a dp radius into pixels, transform hands every bitmap to roundCorners, and
 * getId gives Glide a cache key that changes with the radius.
 */
package com.jalrirex.app.base.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角处理
 */
public class RoundedCornerTransformation extends BitmapTransformation {

    /**
     * The corner radius in px for this instance.
     */
    private float radius = 0f;

    public RoundedCornerTransformation(Context context, int radiusDp) {
        super(context);
        // Uses the system display density, not the given context. For example, 8dp at density 2.0
        // gives 16px.
        radius = radiusDp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The output has the source's size, and outWidth/outHeight are not used. ARGB_8888 keeps
        // alpha, so the area outside the rounded rect stays transparent.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when the pool holds none of that size and config.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader fills the rounded rect with the source's own pixels. CLAMP would only affect
        // drawing outside the source, which the rect never reaches.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // The pixel radius is rounded into the id: 16.0px gives the class name followed by 16.
        // Radii that round to the same integer therefore share cached results.
        return getClass().getName() + Math.round(radius);
    }

}
