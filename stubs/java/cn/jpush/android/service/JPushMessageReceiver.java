/*
 * Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver (push service SDK, not
 * served): the receiver the push service sends its callbacks to. No push service runs here, so a
 * broadcast that reaches it is ignored.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
