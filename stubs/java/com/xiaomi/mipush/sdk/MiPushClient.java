/*
 * Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (push service SDK, not served).
 * There is no Xiaomi push service to register with here, so registerPush does nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appID, String appKey) {
    }
}
