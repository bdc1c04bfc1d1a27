/*
 * Stand-in for Baidu's clustering helper
 * com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm (sample code
 * of the Baidu Map SDK, not served; own code written from the app's calls). Groups items that lie
 * close together on screen at the given zoom: items are taken in the order they were added; each
 * item not yet grouped starts a group at its own position, and every other ungrouped item within
 * MAX_DISTANCE_PX screen pixels (on both axes) of it joins that group, or moves to it from an
 * earlier group when it is nearer to this one. Distances are measured in Mercator metres, one
 * pixel being 2^(18 - zoom) metres, with the zoom taken as a whole level.
 */
package com.baidu.mapapi.clusterutil.clustering.algo;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /** Items closer than this many screen pixels share a cluster. */
    public static final int MAX_DISTANCE_PX = 100;

    private static final double EARTH_RADIUS = 6378137.0;

    private final List<T> items = new ArrayList<>();

    @Override
    public void addItem(T item) {
        synchronized (items) {
            items.add(item);
        }
    }

    @Override
    public void addItems(Collection<T> newItems) {
        synchronized (items) {
            items.addAll(newItems);
        }
    }

    @Override
    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    @Override
    public void removeItem(T item) {
        synchronized (items) {
            items.remove(item);
        }
    }

    @Override
    public Collection<T> getItems() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        int level = (int) zoom;
        double span = MAX_DISTANCE_PX * Math.pow(2, 18 - level);
        List<T> snapshot = (List<T>) getItems();
        int n = snapshot.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            LatLng p = snapshot.get(i).getPosition();
            x[i] = EARTH_RADIUS * Math.toRadians(p.longitude);
            double lat = Math.max(-85.0, Math.min(85.0, p.latitude));
            y[i] = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
        }

        Set<StaticCluster<T>> clusters = new LinkedHashSet<>();
        // For each grouped item: its group and its squared distance to the group's seed.
        Map<Integer, StaticCluster<T>> groupOf = new HashMap<>();
        Map<Integer, Double> distanceOf = new HashMap<>();
        boolean[] seeded = new boolean[n];
        for (int seed = 0; seed < n; seed++) {
            if (groupOf.containsKey(seed)) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>(snapshot.get(seed).getPosition());
            clusters.add(cluster);
            seeded[seed] = true;
            for (int j = 0; j < n; j++) {
                double dx = x[j] - x[seed];
                double dy = y[j] - y[seed];
                if (Math.abs(dx) > span || Math.abs(dy) > span) {
                    continue;
                }
                double d = dx * dx + dy * dy;
                Double earlier = distanceOf.get(j);
                if (earlier != null) {
                    // A seed stays in its own group; others move only when nearer to this seed.
                    if (seeded[j] || earlier <= d) {
                        continue;
                    }
                    groupOf.get(j).getItems().remove(snapshot.get(j));
                }
                cluster.add(snapshot.get(j));
                groupOf.put(j, cluster);
                distanceOf.put(j, d);
            }
        }
        return clusters;
    }
}
