/*
 * Handles the positive button of the dialog that MessageService builds. If the target package is
 * installed, it opens the service's openUrl in an activity; otherwise it starts a download of
 * downloadUrl. In both cases the dialog is dismissed.
 */
package com.yixia.camera.demo.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final MessageService service;

    DialogClickListener(MessageService messageService) {
        this.service = messageService;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.service.isVideoEditorInstalled()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(276824064);
            intent.setData(Uri.parse(this.service.openUrl));
            this.service.startActivity(intent);
        } else {
            this.service.startDownload(this.service.downloadUrl);
        }
        dialogInterface.dismiss();
    }
}
