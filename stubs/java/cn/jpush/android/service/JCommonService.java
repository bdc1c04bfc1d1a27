/*
 * Stand-in for JPush's cn.jpush.android.service.JCommonService (push service SDK, not served): the
 * service the push SDK runs in. No push connection is kept here, so it offers no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
