/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapBaseIndoorMapInfo (map SDK, not
 * served): the indoor map in focus. The stand-in has no indoor maps, so none is ever returned.
 */
package com.baidu.mapapi.map;

public final class MapBaseIndoorMapInfo {
    private MapBaseIndoorMapInfo() {
    }
}
