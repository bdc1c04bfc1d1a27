/*
 * Android device helpers for OS and app version, a device identifier, screen size, network
 * presence, dp/px conversion and installed-app checks. getDeviceId tries, in order, the Wi-Fi MAC
 * address (falling back to the wlan0 interface), the telephony device ID, the SIM serial, and
 * finally a UUID hashed from those values and ANDROID_ID. It prefixes the first usable value with
 * its source. The device ID and screen size are kept in static fields once a non-empty or non-zero
 * value is found, so later calls skip the system services.
 */
package com.evnoto.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceUtil {
    /**
     * Zero means not yet measured; whichever getter runs first fills both width and height.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * An empty string means nothing is cached yet, which makes getDeviceId compute the ID again.
     */
    private static String cachedDeviceId = "";

    /**
     * 获取系统版本号(Build.VERSION.RELEASE)
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取应用程序的版本名称
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            // Any lookup failure returns this fixed text instead of throwing.
            versionName = "can_not_find_version_name";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * <pre>
     * 获得当期手机设备的唯一标识
     * 编号优先级：mac--》imei--》sn--》uuid
     * </pre>
     */
    public static String getDeviceId(Context context) {
        // The cache is static, so the first non-empty ID is returned for the rest of the process.
        if (cachedDeviceId != null && !cachedDeviceId.equals("")) {
            return cachedDeviceId;
        }
        StringBuilder deviceIdSB = new StringBuilder();
        String macString = null;
        String imeiString = null;
        String snString = null;
        String uuidString = null;

        try {
            WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanage.getConnectionInfo();
            // If getMacAddress returns null, the equals check below throws NullPointerException,
            // and the catch turns that into the "id" plus UUID form.
            macString = wifiinfo.getMacAddress();

            // 取到的是默认值时，改从网络接口读取
            if (macString.equals("02:00:00:00:00:00") || macString.equals("00:00:00:00:00:00")) {
                macString = getWlanMacAddress();
            }
            // isValidString also rejects blank text and the literal "null", so an unusable MAC
            // falls through to the IMEI.
            if (CheckUtil.isValidString(macString)) {
                // 使用MAC地址作为标识
                deviceIdSB.append("mac_");
                deviceIdSB.append(macString);
                cachedDeviceId = deviceIdSB.toString();
                return deviceIdSB.toString();
            }

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imeiString = telephonyManager.getDeviceId();

            if (CheckUtil.isValidString(imeiString)) {
                deviceIdSB.append("imei_");
                deviceIdSB.append(imeiString);
                cachedDeviceId = deviceIdSB.toString();
                return deviceIdSB.toString();
            }

            // 获取SIM卡序列号
            snString = telephonyManager.getSimSerialNumber();
            if (CheckUtil.isValidString(snString)) {
                deviceIdSB.append("sn_");
                deviceIdSB.append(snString);
                Logger.error("---getDeviceId-->sn_");
                cachedDeviceId = deviceIdSB.toString();
                return deviceIdSB.toString();
            }
            // 如果上面都没有
            // 则根据设备信息生成一个uuid
            uuidString = getUuid(context);
            // getUuid returns a 36-character UUID string, so once reached, this branch returns
            // unless getUuid throws.
            if (CheckUtil.isValidString(uuidString)) {
                deviceIdSB.append("id_");
                deviceIdSB.append(uuidString);
                Logger.error("---getDeviceId-->uuid");
                cachedDeviceId = deviceIdSB.toString();
                return deviceIdSB.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the branches above, this prefix has no underscore, so a UUID u gives "idu"
            // here but "id_u" above.
            deviceIdSB.append("id");
            deviceIdSB.append(getUuid(context));
        }
        // Reached only through the catch, since each successful branch above returns earlier.
        cachedDeviceId = deviceIdSB.toString();
        return deviceIdSB.toString();
    }

    /**
     * 从wlan0网络接口读取本地mac
     */
    private static String getWlanMacAddress() {

        // Returned when no interface name starts with "wlan0", or the one found has no hardware
        // address.
        String mMacAddress = "";

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();

                // startsWith also matches longer names that merely begin with "wlan0".
                if (iF.getName().startsWith("wlan0")) {
                    byte[] addr = new byte[0];
                    // getHardwareAddress exists only from API level 9, so older systems keep the
                    // empty array and skip the interface.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                        addr = iF.getHardwareAddress();
                    }

                    if (addr != null && addr.length != 0) {

                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {

                            // Each byte becomes two uppercase hex digits and a colon. For example,
                            // bytes 0x1A and 0x2B give "1A:2B:", and removing the trailing colon
                            // below leaves "1A:2B".
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {

                            buf.deleteCharAt(buf.length() - 1);
                        }
                        return buf.toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // A socket error returns null rather than the empty string; isValidString rejects
            // both.
            return null;
        }
        return mMacAddress;
    }

    /**
     * 根据IMEI、SIM卡序列号和android_id的hash组合生成uuid
     *
     * @param context
     * @return
     */
    public static String getUuid(Context context) {

        final String tmPhone, androidId, serial;
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenating with "" turns a null value into the text "null", so a missing value is
        // still hashed instead of throwing.
        tmPhone = "" + tm.getDeviceId(); // 设备的IMEI
        serial = "" + tm.getSimSerialNumber(); // SIM卡的串行号

        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash fills the high 64 bits. In the low 64 bits, the IMEI hash is shifted
        // into the upper half and the SIM serial hash, sign-extended to long, is ORed in. The same
        // three inputs always give the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmPhone.hashCode() << 32) | serial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 获取手机屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Both dimensions are stored together, so a later getScreenHeight call also uses the
        // cache.
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display des = windowManager.getDefaultDisplay();
            des.getWidth();
            screenWidth = des.getWidth();
            screenHeight = des.getHeight();
        }
        return screenWidth;
    }

    /**
     * 获取手机屏幕的高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display des = windowManager.getDefaultDisplay();
            des.getWidth();
            screenWidth = des.getWidth();
            screenHeight = des.getHeight();
        }
        return screenHeight;
    }

    /**
     * 判断网络状态
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network is reported; it does not ask whether that network is
        // connected.
        return (networkInfo != null);

    }

    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest. For example, 10.3 dp
        // at density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 21 px at density 2.0 gives 10.5 + 0.5 = 11.0, so 11 dp; converting back and
        // forth can therefore drift by one.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 判断该应用是否存在(通过包名判断)
     *
     * @param context
     * @param packageName
     * @return ture .存在 false 不存在
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty package name returns false without asking the package manager.
        if (packageName != null && !"".equals(packageName)) {
            try {
                // 该方法会抛出一个PackageManager.NameNotFoundException异常,如果没有被发现.
                context.getPackageManager().getApplicationInfo(
                        packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

}
