/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (map SDK, not served): something
 * drawn on the map, with the app's extra data and a visibility flag.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;
    BaiduMap map;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
