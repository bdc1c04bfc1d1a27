/*
 * Main-thread step of the delayed dialog display: DialogShowThread posts it to
 * MessageService.mainHandler, and run shows the dialog there.
 */
package com.yixia.camera.demo.service;

import android.app.AlertDialog;

import com.yixia.camera.demo.log.Logger;

final class DialogShowRunnable implements Runnable {
    final DialogShowThread thread;
    private final AlertDialog dialog;

    DialogShowRunnable(DialogShowThread dialogShowThread, AlertDialog alertDialog) {
        this.thread = dialogShowThread;
        this.dialog = alertDialog;
    }

    public final void run() {
        Logger.info("showDialog");
        this.dialog.show();
    }
}
