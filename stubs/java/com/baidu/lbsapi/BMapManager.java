/*
 * Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.BMapManager (engine start and key check
 * against Baidu's servers, not served). init starts nothing that needs a key and answers true; the
 * key server cannot be reached here, so no permission state is ever reported to the listener.
 */
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
