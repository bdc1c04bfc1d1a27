/*
 * Stand-in for Baidu's clustering helper com.baidu.mapapi.clusterutil.clustering.Cluster (sample
 * code of the Baidu Map SDK, not served; written from the app's calls): a group of items shown as
 * one marker at its position.
 */
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
