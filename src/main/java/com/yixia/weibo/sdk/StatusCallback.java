/*
 * Callback that receives a result as an int code together with a string.
 */
package com.yixia.weibo.sdk;

public interface StatusCallback {
    void onResult(int i, String str);
}
