package com.jalrirex.app.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnoto.util.DeviceUtil;

import java.util.Locale;

/**
 * Network state helpers. isNetworkAvailable comes from DeviceUtil, which this class extends.
 */
public class NetworkUtil2 extends DeviceUtil {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static boolean isConnectedType(Context context, int type) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isWifi(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobile(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * A wired connection, which like Wi-Fi costs the user no mobile data.
     */
    public static boolean isEthernet(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * The active network's type in lower case ("wifi", "mobile", "ethernet" ...), or "none"
     * without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName().toLowerCase(Locale.US);
    }
}
