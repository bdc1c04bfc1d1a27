/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.utils.CoordinateConverter (map SDK, not
 * served): holds the point and the coordinate system it comes from. The code sets both and reads
 * no converted point back, so no conversion is written here.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private LatLng source;
    private CoordType from;

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }
}
