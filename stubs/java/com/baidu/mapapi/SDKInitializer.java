/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (map/search engine start, not
 * served). There is no native engine to start, so initialize has nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
