/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions (map SDK, not served): what
 * BaiduMap.addOverlay turns into an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
