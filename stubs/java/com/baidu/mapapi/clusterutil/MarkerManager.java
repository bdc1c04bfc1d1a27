/*
 * Stand-in for Baidu's clustering helper com.baidu.mapapi.clusterutil.MarkerManager (sample code
 * shipped with the Baidu Map SDK, not served; own code written from the app's calls): keeps the
 * map whose markers the cluster manager works on.
 */
package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.map.BaiduMap;

public class MarkerManager {
    private final BaiduMap map;

    public MarkerManager(BaiduMap map) {
        this.map = map;
    }

    public BaiduMap getMap() {
        return map;
    }
}
