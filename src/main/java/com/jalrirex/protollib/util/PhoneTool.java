package com.jalrirex.protollib.util;

import android.content.Context;

import com.evnoto.util.DeviceUtil;

/**
 * 设备信息。
 */
public class PhoneTool {

    /** The app's one device id (MAC, IMEI, SIM serial or uuid), shared with the request headers. */
    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    /** Screen width in pixels from the display metrics. */
    public static int getDMWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
