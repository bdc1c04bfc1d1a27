/*
 * Waits one second on its own thread, then posts a DialogShowRunnable to the main-looper handler,
 * so the dialog is shown on the UI thread and not on this one.
 */
package com.yixia.camera.demo.service;

import android.app.AlertDialog;
import android.os.SystemClock;

final class DialogShowThread extends Thread {
    final MessageService service;
    private final AlertDialog dialog;

    DialogShowThread(MessageService messageService, AlertDialog alertDialog) {
        this.service = messageService;
        this.dialog = alertDialog;
    }

    public final void run() {
        SystemClock.sleep(1000);
        MessageService.mainHandler.post(new DialogShowRunnable(this, this.dialog));
    }
}
