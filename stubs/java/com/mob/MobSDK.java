/*
 * Stand-in for Mob's com.mob.MobSDK (share and sign-in service SDK, not served). There is no Mob
 * service to register the app key and secret with here, so init has nothing to do.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String key, String secret) {
    }
}
