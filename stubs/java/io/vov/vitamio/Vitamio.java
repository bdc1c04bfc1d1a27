/*
 * Stand-in for Vitamio's io.vov.vitamio.Vitamio (media decoder SDK, not served). The real class
 * unpacks Vitamio's native FFmpeg libraries; this stand-in has no native code, so there is nothing
 * to unpack: it only records where the libraries would live.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    private static String libraryPath;

    public static boolean isInitialized(Context context) {
        libraryPath = context.getApplicationInfo().dataDir + "/libs/";
        return true;
    }

    public static boolean initialize(Context context) {
        return isInitialized(context);
    }

    public static String getLibraryPath() {
        return libraryPath;
    }
}
