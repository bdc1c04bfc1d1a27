/*
 * Stand-in for Baidu's clustering helper com.baidu.mapapi.clusterutil.clustering.ClusterItem
 * (sample code of the Baidu Map SDK, not served; written from the app's calls): one point that
 * can be grouped, with its marker picture.
 */
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
