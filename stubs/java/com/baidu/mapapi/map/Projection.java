/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection (map SDK, not served): converts
 * between map points and screen pixels of the map view for its current centre and zoom (Mercator
 * metres; at zoom z one pixel is 2^(18-z) metres).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    static final double EARTH_RADIUS = 6378137.0;

    private final LatLng center;
    private final float zoom;
    private final int width;
    private final int height;

    Projection(LatLng center, float zoom, int width, int height) {
        this.center = center;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    static double metersPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    static double mercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    static double longitude(double x) {
        return Math.toDegrees(x / EARTH_RADIUS);
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
    }

    public Point toScreenLocation(LatLng point) {
        double mpp = metersPerPixel(zoom);
        double x = width / 2.0 + (mercatorX(point.longitude) - mercatorX(center.longitude)) / mpp;
        double y = height / 2.0 - (mercatorY(point.latitude) - mercatorY(center.latitude)) / mpp;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double mpp = metersPerPixel(zoom);
        double x = mercatorX(center.longitude) + (point.x - width / 2.0) * mpp;
        double y = mercatorY(center.latitude) - (point.y - height / 2.0) * mpp;
        return new LatLng(latitude(y), longitude(x));
    }
}
