package com.yixia.camera.demo.service;

import android.content.DialogInterface;

/**
 * Negative button of the update dialog: closes it and leaves the service as it is.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
    final MessageService service;

    DialogCancelListener(MessageService messageService) {
        this.service = messageService;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
