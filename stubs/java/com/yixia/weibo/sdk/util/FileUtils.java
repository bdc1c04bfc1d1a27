/*
 * Stand-in for the video-recorder SDK's file helpers (com.yixia.weibo.sdk), which no registry
 * serves: the members its callers use, on the framework's file calls.
 */
package com.yixia.weibo.sdk.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class FileUtils {

    /** A sub-folder of the app's cache, created when missing. */
    public static File getCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    /** Free space of the cache's file system, in MB. */
    public static double getFreeSpaceMb(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        StatFs stat = new StatFs(base.getPath());
        return stat.getAvailableBytes() / 1024.0 / 1024.0;
    }

    /** Whether the file or folder exists. */
    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }

    /** The last segment of a path, e.g. "Camera" for "/sdcard/DCIM/Camera". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf(File.separatorChar);
        return i < 0 ? path : path.substring(i + 1);
    }
}
