/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate (map SDK, not served): a
 * change of centre and/or zoom to apply to a map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The new centre and zoom; what the update leaves open stays as it was. */
    LatLng targetFrom(MapStatus current) {
        return target != null ? target : current.target;
    }

    float zoomFrom(MapStatus current) {
        return Float.isNaN(zoom) ? current.zoom : zoom;
    }
}
