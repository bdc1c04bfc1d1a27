package com.jalrirex.app.base.image;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps objects by key for the life of the process, e.g. a config loaded by one screen and read
 * again later.
 */
public class DataCache {

    private static DataCache instance;

    private final Map<String, Object> values = new HashMap<>();

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Null when nothing was put under the key.
     */
    public synchronized Object getObject(String key) {
        return values.get(key);
    }
}
