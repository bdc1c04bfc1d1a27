/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (map SDK, not served). There is no
 * map renderer: the map keeps its centre and zoom, the overlays the app adds and the shown info
 * window. Status changes (setMapStatus at once, animateMapStatus on the next main-loop turn) are
 * reported to the status listener on the main thread as the SDK does; the visible bound follows
 * from the map view's size. Taps on a marker (MapView touch events) reach the marker listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.915119, 116.403963);
    private float zoom = 12f;
    private InfoWindow infoWindow;
    private boolean loaded;

    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, visibleBounds());
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** The area the map may show: the whole Mercator world. */
    public LatLngBounds getMapStatusLimit() {
        return new LatLngBounds.Builder().include(new LatLng(-85, -180)).include(new LatLng(85, 180)).build();
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.mapWidth(), view.mapHeight());
    }

    /** Applies the change at once and reports it. */
    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            apply(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        }
    }

    /** Moves the map on the next turn of the main loop, as the end of an animation. */
    public void animateMapStatus(final MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                apply(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            }
        });
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        animateMapStatus(update);
    }

    private void apply(MapStatusUpdate update, final int reason) {
        final MapStatus before = getMapStatus();
        target = update.targetFrom(before);
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoomFrom(before)));
        final MapStatus after = getMapStatus();
        view.placeInfoWindow(infoWindow);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(before);
                    statusListener.onMapStatusChangeStart(before, reason);
                    statusListener.onMapStatusChange(after);
                    statusListener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds != null && bounds.contains(((Marker) overlay).getPosition())) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.showInfoWindowView(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.hideInfoWindowView(infoWindow);
            infoWindow = null;
        }
    }

    public MapBaseIndoorMapInfo getFocusedBaseIndoorMapInfo() {
        return null;
    }

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    /** A tap at a view pixel: the top-most visible marker whose picture (anchored at its bottom centre) covers it. */
    boolean onTap(float x, float y) {
        if (markerClickListener == null) {
            return false;
        }
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker) || !overlay.visible) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = marker.getIcon() != null ? marker.getIcon().getBitmap().getWidth() : 1;
            int h = marker.getIcon() != null ? marker.getIcon().getBitmap().getHeight() : 1;
            boolean covers = x >= p.x - w / 2f - 1 && x <= p.x + w / 2f + 1 && y >= p.y - h - 1 && y <= p.y + 1;
            if (covers && (hit == null || marker.zIndex >= hit.zIndex)) {
                hit = marker;
            }
        }
        return hit != null && markerClickListener.onMarkerClick(hit);
    }

    private LatLngBounds visibleBounds() {
        Projection projection = new Projection(target, zoom, view.mapWidth(), view.mapHeight());
        LatLng northwest = projection.fromScreenLocation(new Point(0, 0));
        LatLng southeast = projection.fromScreenLocation(new Point(view.mapWidth(), view.mapHeight()));
        return new LatLngBounds.Builder().include(northwest).include(southeast).build();
    }
}
