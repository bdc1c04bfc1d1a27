/*
 * Stand-in for Baidu's clustering helper com.baidu.mapapi.clusterutil.clustering.algo.Algorithm
 * (sample code of the Baidu Map SDK, not served; written from the app's calls): holds items and
 * groups them for a zoom level.
 */
package com.baidu.mapapi.clusterutil.clustering.algo;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

public interface Algorithm<T extends ClusterItem> {
    void addItem(T item);

    void addItems(Collection<T> items);

    void clearItems();

    void removeItem(T item);

    Set<? extends Cluster<T>> getClusters(double zoom);

    Collection<T> getItems();
}
