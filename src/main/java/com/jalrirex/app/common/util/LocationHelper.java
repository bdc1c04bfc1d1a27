/*
 * Wraps the Baidu map and location SDKs. initMap sets up the map engine, and startLocation runs a
 * location client whose listener writes the first fix into the static locationText as
 * longitude:latitude and then stops the client. locationText stays 0:0 until a fix arrives, and
 * readers get whatever value was last written.
 */
package com.jalrirex.app.common.util;

import android.content.Context;
import android.util.Log;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 定位工具类
 *
 */
public class LocationHelper {
    public static String locationText = "0:0";
    public static LocationClient locationClient;

    //初始化地图
    public static void initMap(Context context) {
        SDKInitializer.initialize(context);
        // The BMapManager is created on the first call and reused after that. Its init result,
        // reported through PermissionListener, is only logged.
        if (mapManager == null) {
            mapManager = new BMapManager(context);
        }
        if (!mapManager.init(new PermissionListener())) {
            Log.e("=message=", "=\u521d\u59cb\u5316\u9519\u8bef=");
        }
        Log.d("map_debug", "initEngineManager");
    }

    static BMapManager mapManager;

    // 授权验证结果监听
    public static class PermissionListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int iError) {
            // Zero and nonzero states are logged with different messages; nothing else reacts to
            // them.
            if (iError != 0) {
                Log.e("=message=", "=key\u9519\u8bef=");
            } else {
                Log.e("=message=", "=key\u8ba4\u8bc1\u6210\u529f=");
            }
        }
    }

    //开始定位
    public static void startLocation() {
        SDKInitializer.initialize(BaseApplication.getInstance());
        // Any earlier client is stopped before a new one replaces the static field, so the old
        // client stops requesting fixes.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(BaseApplication.getInstance());//创建定位客户端
        locationClient.registerLocationListener(new LocationReceiver());// 注册定位监听器
        LocationClientOption option = new LocationClientOption();//创建定位选项
        option.setOpenGps(true); //使用gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // Requests repeat every 1000 ms in bd09ll coordinates, but the receiver stops the client
        // after the first non-null fix.
        option.setScanSpan(1000);//刷新间隔为1s
        locationClient.setLocOption(option);//设置定位选项，通过定位客户端
        locationClient.start();// 开启定位
    }

    // 自定义定位监听器，用来处理定位结果
    public static class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            locationText = location.getLongitude() + ":" + location.getLatitude();
            locationClient.stop();// 结束定位
        }
    }
}
