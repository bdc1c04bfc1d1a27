/*
 * Callback with a single method, onDone, for signalling that an action has completed.
 */
package com.jalrirex.share.callback;

/**
 * 完成回调
 */
public interface ActionCallback {
    void onDone();
}
