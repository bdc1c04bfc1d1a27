/*
 * Lays out children as a panorama strip sized from the radius attribute and pans them according to
 * a progress value. onMeasure sizes the strip to the circumference by the diameter and stores how
 * far it overhangs the screen on each axis. setProgress stores the fraction of that overhang to
 * apply and invalidates the view, and onDraw and dispatchDraw translate the canvas by the overhang
 * times the progress. Each instance registers with GyroscopeRegistry while attached to a window
 * and unregisters on detach.
 */
package com.jalrirex.qrcode.arnews.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalrirex.qrcode.R;

import java.util.ArrayList;

public class GyroscopeLayout extends ViewGroup{

    public GyroscopeLayout(Context context) {
        this(context, null);
    }

    public GyroscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GyroscopeLayout(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        // A missing radius attribute reads as 0, which makes onMeasure fall back to ViewGroup's
        // default sizing and leaves both offsets at 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GyroscopeLayout);
        radius = a.getDimensionPixelSize(R.styleable.GyroscopeLayout_radius, 0);
        a.recycle();
    }

    private int radius;//半径

    private int maxOffsetX = 0;//x轴所需补齐数
    private int maxOffsetY = 0;//y轴所需补齐数

    private final ArrayList<View> views = new ArrayList<View>(1);


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(radius==0){
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            return;
        }

        int screenHeight = getScreenHeight(getContext());
        int screenWidth = getScreenWidth(getContext());

        int width = (int) (2*Math.PI*radius);
        int height = radius*2;

        // Half the overhang is stored, so the strip can shift that far. Example: radius 540 gives
        // width (int)(2π·540) = 3392 and height 1080; on a 1080×1920 screen maxOffsetX is
        // (3392−1080)/2 = 1156 and maxOffsetY is (1080−1920)/2 = −420, a negative value the draw
        // methods treat as no shift.
        maxOffsetX = (width-screenWidth)/2;
        maxOffsetY = (height-screenHeight)/2;

        Log.e("GyroscopeLayout","maxOffset size : "+maxOffsetX+" | "+maxOffsetY);

        // The incoming measure specs are ignored for this view's own size, but children are still
        // measured against those specs rather than against the strip size.
        setMeasuredDimension(width, height);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e("GyroscopeLayout","measure size : "+getMeasuredWidth()+" | "+getMeasuredHeight());
        //布局子图
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child is pinned at the top-left corner at its measured size; any panning comes
            // from the canvas translation in the draw methods, not from layout.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isInEditMode()) {
            super.onDraw(canvas);
            return;
        }


        // Offsets of 0 or less are not applied, so with the numbers above and progress (0.5, 0.5)
        // only x = 578 is used and y = −210 is skipped.
        float x = maxOffsetX * progressX;
        float y = maxOffsetY * progressY;

        Log.e("GyroscopeLayout","offset size : "+x+" | "+y);
        if(x<=0 && y<=0){
            super.onDraw(canvas);
        }else if(x<=0 && y>0){
            canvas.save();
            canvas.translate(0,y);
            super.onDraw(canvas);
            canvas.restore();
        }else if(x>0 && y<=0){
            canvas.save();
            canvas.translate(x,0);
            super.onDraw(canvas);
            canvas.restore();
        }else{
            canvas.save();
            canvas.translate(x,y);
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are shifted by the same positive-only offsets as onDraw.
        canvas.save();
        canvas.translate(Math.max(0f, maxOffsetX * progressX), Math.max(0f, maxOffsetY * progressY));
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GyroscopeRegistry.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GyroscopeRegistry.getInstance().unregister(this);
    }

    private float progressX = 0;//当前x轴方向补齐
    private float progressY = 0;//当前y轴方向补齐

    /**
     * No range is enforced here; the stored values multiply maxOffsetX and maxOffsetY at the next
     * draw, which invalidate schedules.
     */
    public void setProgress(float x,float y){
        progressX = x;
        progressY = y;
        Log.e("GyroscopeLayout","progress size : "+progressX+" | "+progressY);
        invalidate();
    }

    //获得屏幕宽度
    @SuppressWarnings("deprecation")
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * The context must be an Activity because it is cast. On API 17 and later the real metrics
     * include system decorations; on older releases only the app-usable height is returned.
     */
    private int getScreenHeight(Context context){
        int screenHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }

        return screenHeight;
    }

}
