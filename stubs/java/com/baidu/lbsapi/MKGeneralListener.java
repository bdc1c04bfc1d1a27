/*
 * Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.MKGeneralListener (outside key-check
 * service, not served): receives the result of the key check.
 */
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int iError);
}
