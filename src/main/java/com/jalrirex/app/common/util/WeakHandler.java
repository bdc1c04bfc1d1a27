/*
 * A Handler that keeps only a weak reference to the object it is given. It passes each message to
 * onResult while that object is still reachable and drops messages once the object has been
 * collected.
 */
package com.jalrirex.app.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *
 * 静态handler
 *
 */
public abstract class WeakHandler extends Handler {

    private WeakReference<Object> reference = null;

    public WeakHandler(Object object){
        this.reference = new WeakReference<>(object);
    }

    @Override
    public void handleMessage(Message message){
        Object object = this.reference.get();
        if (object != null) {
            this.onResult(message);
        }
    }

    protected  abstract void onResult(Message msg);
}
