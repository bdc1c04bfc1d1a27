/*
 * Keeps map items in a distance-based clustering algorithm and recomputes clusters for the map's
 * current zoom on a background AsyncTask, then passes the resulting set to a registered listener
 * on the UI thread. Items are added or cleared under the write lock of itemsLock, and the
 * background computation takes its read lock, so clustering never reads the item set while it is
 * changing. Adding or clearing items does not cluster by itself; recluster has to be called
 * afterwards. Each recluster cancels the previous task and starts a new one under clusterLock.
 */
package com.jalrirex.culturecloud.cluster;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.algo.Algorithm;
import com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.baidu.mapapi.clusterutil.clustering.algo.PreCachingAlgorithmDecorator;
import com.baidu.mapapi.map.BaiduMap;
import com.evnoto.util.CheckUtil;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Groups many items on a map based on zoom level.
 */
public class ClusterManager<T extends ClusterItem>{

    /**
     * Guards the algorithm's item set: addItems and clearItems hold the write lock, and the
     * background cluster computation holds the read lock.
     */
    private final ReadWriteLock itemsLock = new ReentrantReadWriteLock();
    /**
     * Held for the whole of recluster, so two concurrent calls cannot both cancel and replace
     * clusterTask at once.
     */
    private final ReadWriteLock clusterLock = new ReentrantReadWriteLock();
    private Algorithm<T> algorithm;
    private BaiduMap map;
    private ClusterTask clusterTask;

    private ClusterListener<T> clusterListener;

    /**
     * Init to initialize ClusterManager.
     */
    public ClusterManager(BaiduMap baiduMap, MarkerManager markerManager) {
        map = baiduMap;
        // Each manager builds its own algorithm instance, so items are never shared between
        // managers.
        algorithm = new PreCachingAlgorithmDecorator<T>(new NonHierarchicalDistanceBasedAlgorithm<T>());
        // An idle task exists from the start, so the first recluster can cancel it without a null
        // check.
        clusterTask = new ClusterTask();
    }

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this(baiduMap, new MarkerManager(baiduMap));
    }

    /**
     * Removes items from this clusterManager. You can still add the item again.
     */
    public void clearItems() {
        itemsLock.writeLock().lock();
        try {
            algorithm.clearItems();
        } finally {
            itemsLock.writeLock().unlock();
        }
    }

    /**
     * Adds items to clusterManager. You can remove these with {@link #clearItems}.
     */
    public void addItems(Collection<T> items) {
        itemsLock.writeLock().lock();
        try {
            algorithm.addItems(items);
        } finally {
            itemsLock.writeLock().unlock();
        }
    }

    /**
     * Force a re-cluster on the map. You should call this after adding,
     * removing, updating,
     * or clearing item(s).
     */
    public void recluster() {
        clusterLock.writeLock().lock();
        try {
            // A cancelled AsyncTask does not run onPostExecute, so a slower, older computation
            // cannot overwrite a newer result at the listener; an AsyncTask can run only once, so
            // a fresh instance is needed each time.
            clusterTask.cancel(true);
            clusterTask = new ClusterTask();
            // Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on it is
            // serial, so the thread pool executor is named to keep clustering from queueing behind
            // unrelated tasks. The zoom is read once here, so the result matches the zoom at the
            // moment of the call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                clusterTask.execute(map.getMapStatus().zoom);
            else
                clusterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map.getMapStatus().zoom);
        } finally {
            clusterLock.writeLock().unlock();
        }

    }

    /**
     * Takes the zoom as its single parameter, computes clusters off the UI thread and hands the
     * set back on the UI thread.
     */
    private class ClusterTask extends AsyncTask<Float, Void, Set<? extends Cluster<T>>> {

        @Override
        protected Set<? extends Cluster<T>> doInBackground(Float... zoom) {
            return computeClusters(zoom);
        }

        @Override
        protected void onPostExecute(Set<? extends Cluster<T>> clusters) {
            dispatchResult(clusters);
        }

        /**
         * Only zoom[0] is used. The read lock keeps addItems and clearItems waiting until
         * getClusters has returned.
         */
        protected Set<? extends Cluster<T>> computeClusters(Float... zoom) {
            itemsLock.readLock().lock();
            try {
                return algorithm.getClusters(zoom[0].floatValue());
            } finally {
                itemsLock.readLock().unlock();
            }
        }

        /**
         * Runs on the UI thread from onPostExecute; with no listener set, the result is dropped.
         */
        protected void dispatchResult(Set<? extends Cluster<T>> clusters) {
            if (CheckUtil.isNotNull(clusterListener)) {
                clusterListener.onClustersChanged(clusters);
            }
        }
    }

    /**
     * ClusterManager 聚合回调接口
     */
    public interface ClusterListener<T extends ClusterItem> {
        /**
         * Receives the clusters of the latest task that was not cancelled.
         */
        void onClustersChanged(Set<? extends Cluster<T>> clusters);
    }

    /**
     * If no listener is set yet when a task finishes, that result is lost, so set it before
     * calling recluster.
     */
    public void setClusterListener(ClusterListener<T> clusterListener) {
        this.clusterListener = clusterListener;
    }
}
