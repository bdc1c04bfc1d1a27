/*
 * Stand-in for Baidu's clustering helper
 * com.baidu.mapapi.clusterutil.clustering.algo.PreCachingAlgorithmDecorator (sample code of the
 * Baidu Map SDK, not served; own code written from the app's calls): wraps an algorithm and keeps
 * its clusters per whole zoom level, so zooming back to a level seen before needs no new grouping.
 * Any change of the items empties the cache.
 */
package com.baidu.mapapi.clusterutil.clustering.algo;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreCachingAlgorithmDecorator<T extends ClusterItem> implements Algorithm<T> {
    private final Algorithm<T> algorithm;
    private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<>();

    public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void addItem(T item) {
        algorithm.addItem(item);
        clearCache();
    }

    @Override
    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
        clearCache();
    }

    @Override
    public void clearItems() {
        algorithm.clearItems();
        clearCache();
    }

    @Override
    public void removeItem(T item) {
        algorithm.removeItem(item);
        clearCache();
    }

    @Override
    public Collection<T> getItems() {
        return algorithm.getItems();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        int level = (int) zoom;
        synchronized (cache) {
            Set<? extends Cluster<T>> clusters = cache.get(level);
            if (clusters == null) {
                clusters = algorithm.getClusters(level);
                cache.put(level, clusters);
            }
            return clusters;
        }
    }

    private void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
