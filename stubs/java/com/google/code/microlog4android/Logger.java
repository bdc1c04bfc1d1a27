// Replacement for microlog4android (com.google.code.microlog4android.Logger): writes debug messages to
// the Android log under the logger's name.
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {

    private final String name;

    Logger(String name) {
        this.name = name;
    }

    public void debug(Object message) {
        Log.d(name, String.valueOf(message));
    }
}
