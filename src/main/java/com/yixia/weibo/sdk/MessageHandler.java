/*
 * Handler on a looper the caller supplies: message 100 calls SdkConfig.checkMessage, message 101
 * kills the current process, and any other message is ignored.
 */
package com.yixia.weibo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {
    MessageHandler(Looper looper) {
        super(looper);
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 100:
                SdkConfig.checkMessage();
                return;
            case 101:
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            default:
                return;
        }
    }
}
