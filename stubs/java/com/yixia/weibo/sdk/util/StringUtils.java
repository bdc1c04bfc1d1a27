/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.util.StringUtils (video-recorder SDK,
 * not served): empty checks, comparison, md5 text of a string and seconds as "mm:ss".
 */
package com.yixia.weibo.sdk.util;

import java.security.MessageDigest;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Lower-case hex md5 of the string's UTF-8 bytes. */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Seconds as "mm:ss", e.g. 65 gives "01:05". */
    public static String getSecondsText(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
