/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (map view, not served). It draws
 * no map tiles; it holds the BaiduMap (centre, zoom, overlays), reports the map as loaded once it
 * is attached to a window, shows the info window's view at its point and turns taps into marker
 * clicks. The custom style switch and path are kept as set.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static boolean customEnabled;
    private static String customStylePath;

    private final BaiduMap map = new BaiduMap(this);
    private float downX, downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setMapCustomEnable(boolean enable) {
        customEnabled = enable;
    }

    public static void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public static boolean isMapCustomEnabled() {
        return customEnabled;
    }

    public static String getCustomMapStylePath() {
        return customStylePath;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Like onPause, this does nothing here, whereas the SDK's MapView relies on these lifecycle
     * calls to manage its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onLoaded();
            }
        });
    }

    /**
     * Drags and pinches are taken but move nothing here, unlike the SDK's map, which pans and
     * zooms with them; only a tap within touch slop reaches the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    void showInfoWindowView(InfoWindow window) {
        if (window.view.getParent() == null) {
            addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        placeInfoWindow(window);
    }

    void hideInfoWindowView(InfoWindow window) {
        removeView(window.view);
    }

    /** Puts the window's view above its point, centred, yOffset pixels higher. */
    void placeInfoWindow(InfoWindow window) {
        if (window == null || window.view.getParent() != this) {
            return;
        }
        View view = window.view;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        Point p = map.getProjection().toScreenLocation(window.position);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.leftMargin = p.x - view.getMeasuredWidth() / 2;
        params.topMargin = p.y - view.getMeasuredHeight() - window.yOffset;
        view.setLayoutParams(params);
    }
}
