package com.jalrirex.app.common.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures this app's download speed once a second and posts it to the handler as message 100
 * with the text in obj, e.g. "35.2KB/s".
 */
public class NetSpeedHelper {

    private static final long PERIOD_MS = 1000;

    private final Handler handler;
    private final int uid;
    private Timer timer;
    private long lastBytes;
    private long lastTime;

    public NetSpeedHelper(Context context, Handler handler) {
        this.handler = handler;
        this.uid = context.getApplicationInfo().uid;
    }

    /**
     * Starts sampling; a second call while running does nothing.
     */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        lastBytes = rxBytes();
        lastTime = System.currentTimeMillis();
        timer = new Timer("net-speed", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long bytes = rxBytes();
                long now = System.currentTimeMillis();
                long elapsed = Math.max(1, now - lastTime);
                double kbPerSecond = Math.max(0, bytes - lastBytes) * 1000.0 / elapsed / 1024;
                lastBytes = bytes;
                lastTime = now;
                Message msg = handler.obtainMessage(100, String.format(Locale.US, "%.1fKB/s", kbPerSecond));
                handler.sendMessage(msg);
            }
        }, PERIOD_MS, PERIOD_MS);
    }

    /**
     * Stops sampling and drops speed messages not yet delivered; start() may be called again.
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(100);
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // UNSUPPORTED (-1) on devices without per-app counters: fall back to the device total.
        return bytes == TrafficStats.UNSUPPORTED ? Math.max(0, TrafficStats.getTotalRxBytes()) : bytes;
    }
}
