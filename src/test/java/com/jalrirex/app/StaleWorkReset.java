package com.jalrirex.app;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test sets up its application: lets the HTTP calls and picture loads of the test before end, then drops
 * what they posted to the main thread. Their screens are gone, and a late update would be laid out
 * while no application exists yet.
 */
public class StaleWorkReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        while ((calls.runningCallsCount() > 0 || picturesLoading()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowPausedLooper.resetLoopers();
    }

    /** Glide's loader threads (its "fifo-pool" executors) are at work: they post their pictures to the main thread. */
    private static boolean picturesLoading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("fifo-pool-thread-") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }
}
