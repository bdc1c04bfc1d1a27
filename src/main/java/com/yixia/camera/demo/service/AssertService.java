/*
 * Runs a one-shot background job that installs theme assets into a cache directory and then stops
 * its own service. onCreate sets the static running flag and starts a worker thread with this
 * object as the Runnable. run picks the target directory, calls ThemeInstaller.install, then
 * clears the flag and calls stopSelf, even after an exception or OutOfMemoryError, because both
 * are caught.
 */
package com.yixia.camera.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.yixia.camera.demo.common.util.helper.ThemeInstaller;
import com.yixia.camera.demo.log.Logger;
import com.yixia.weibo.sdk.util.CameraFeatureUtil;

import java.io.File;

public class AssertService extends Service implements Runnable {
    private static boolean running;

    /**
     * Falls back to comparing the storage state with removed when CameraFeatureUtil reports that
     * the removable-storage API is missing.
     */
    public static boolean isStorageRemovable() {
        if (CameraFeatureUtil.hasStorageRemovableApi()) {
            return Environment.isExternalStorageRemovable();
        }
        return "removed".equals(Environment.getExternalStorageState());
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        running = true;
        new Thread(this).start();
    }

    public void run() {
        try {
            File file;
            // Uses the internal cache when external storage is not mounted or is removable, so the
            // Theme folder does not land on media that can disappear.
            if (!"mounted".equals(Environment.getExternalStorageState()) || isStorageRemovable()) {
                file = new File(getCacheDir(), "Theme");
            } else {
                file = new File(getExternalCacheDir(), "Theme");
            }
            ThemeInstaller.install(getApplication(), file);
        } catch (OutOfMemoryError e) {
            Logger.logError(e);
        } catch (Exception e2) {
            Logger.logError(e2);
        }
        running = false;
        stopSelf();
    }
}
