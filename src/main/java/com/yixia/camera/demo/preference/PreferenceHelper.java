/*
 * Stores and reads small values in the app's default shared preferences. saveLastMessageTime
 * records the current wall-clock time in milliseconds under the key lastTime, and the int helpers
 * read or write a key the caller names. Each method does nothing when the Context is null, and the
 * reader then returns the caller's default. Writes use commit, so the data is saved before the
 * method returns, on the calling thread.
 */
package com.yixia.camera.demo.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yixia.camera.demo.log.Logger;

public final class PreferenceHelper {
    public static void saveLastMessageTime(Context context) {
        if (context != null) {
            Long l = Long.valueOf(System.currentTimeMillis());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("lastTime", l.longValue());
            edit.commit();
            Logger.info("putLastMessageTime " + l);
        }
    }

    /**
     * Has the same effect as writePreference and only forwards the arguments.
     */
    public static void savePreference(Context context, String str, int i) {
        writePreference(context, str, i);
    }

    public static int readPreference(Context context, String str, int i) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(str, i);
        }
        return i;
    }

    public static void writePreference(Context context, String str, int i) {
        if (context != null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putInt(str, i);
            edit.commit();
        }
    }
}
