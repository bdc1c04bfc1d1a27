/*
 * Persists the camera flash mode string in a private SharedPreferences file and reads it back,
 * falling back to auto when nothing is stored. Both methods use the same file and key, so
 * getFlashMode returns what saveFlashMode last stored.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

public class FlashModePrefs {

    private static SharedPreferences getPrefs(Context pContext) {
        return pContext.getSharedPreferences("com.desmond.squarecamera", Context.MODE_PRIVATE);
    }

    protected static void saveFlashMode(Context pContext, String pFlashMode) {
        SharedPreferences prefs = getPrefs(pContext);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("squarecamera__flash_mode", pFlashMode);
            // apply writes to disk asynchronously, but the new value is readable from prefs at
            // once.
            editor.apply();
        }
    }

    protected static String getFlashMode(Context pContext) {
        SharedPreferences prefs = getPrefs(pContext);
        if (prefs != null) {
            return prefs.getString("squarecamera__flash_mode", Camera.Parameters.FLASH_MODE_AUTO);
        }
        return Camera.Parameters.FLASH_MODE_AUTO;
    }
}
