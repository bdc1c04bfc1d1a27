/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener (device location
 * service, not served): receives the fixes that a LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
