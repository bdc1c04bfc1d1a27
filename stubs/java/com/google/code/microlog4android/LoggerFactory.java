// Replacement for microlog4android (com.google.code.microlog4android.LoggerFactory): hands out the
// logger (one per calling class, named after it).
package com.google.code.microlog4android;

public class LoggerFactory {

    public static Logger getLogger() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String caller = stack.length > 1 ? stack[1].getClassName() : "microlog";
        int dot = caller.lastIndexOf('.');
        String name = dot >= 0 ? caller.substring(dot + 1) : caller;
        // Android log tags are limited to 23 characters
        return new Logger(name.length() > 23 ? name.substring(0, 23) : name);
    }
}
