/*
 * Independent helpers for decoding a string to bytes, normalising "null" text, formatting
 * durations and image suffixes, converting an array to a list, comparing dates, parsing numbers
 * leniently and truncating strings.
 */
package com.evnoto.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class MiscUtil {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static long lastTimestamp;

    /**
     * 将字符串解码为字节数组，解码失败返回null
     *
     * @param input 待解码的字符串
     */
    public static byte[] decodeBytes(String input) {
        if (input == null) {
            return null;
        }
        Decoder.StringDecoder decoder = new Decoder.StringDecoder();
        try {
            return decoder.decode(input);
        } catch (Exception e) {
            // Any exception from decoding, not only a format error, becomes null.
            return null;
        }
    }

    public static String nullToEmpty(String originalStr) {
        // Trimming applies only to the comparison: " null " gives "", but " a " is returned as " a
        // ".
        if (originalStr == null || "null".equalsIgnoreCase(originalStr.trim())) {
            return "";
        } else {
            return originalStr;
        }
    }

    /**
     * 记录一个时间戳
     *
     * @param timestampSaved
     */
    public static void setLastTimestamp(long timestampSaved) {
        MiscUtil.lastTimestamp = timestampSaved;
    }

    public static String formatDuration(long durationMs) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());

        // Only whole seconds count. For example, 3725000 ms gives 1 h, 2 min, 5 s and "1:02:05",
        // while 65000 ms gives "01:05" because the hour field is left out below one hour.
        int durationS = (int) (durationMs / 1000);
        int secs = durationS % 60;
        int mins = (durationS / 60) % 60;
        int hours = durationS / 3600;
        sb.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, mins, secs).toString();
        } else {
            return formatter.format("%02d:%02d", mins, secs).toString();
        }
    }

    public static String getImageSuffix(String imageURL) {
        String suffix = ".jpg";
        if (CheckUtil.isValidString(imageURL)) {

            // Matching is case-sensitive, and anything not ending in ".png" falls back to ".jpg";
            // "a.PNG" gives ".jpg".
            if (imageURL.endsWith(".jpg")) {
                suffix = ".jpg";
            } else if (imageURL.endsWith(".png")) {
                suffix = ".png";
            }
        }
        return suffix;
    }

    /**
     * 数组转为List;
     */
    public static ArrayList<String> toList(String[] strs) {
        // A null or empty array gives null, not an empty list.
        ArrayList<String> list = null;
        if (strs != null && strs.length > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < strs.length; i++) {
                list.add(strs[i]);
            }
        }
        return list;
    }

    /**
     * 是否是同一日期
     *
     * @param lastTime
     * @param ndate
     * @return true 是同一日期 false 不是同一日期
     */
    public static boolean isSameDate(Calendar lastTime, String ndate) {
        boolean flag = false;
        if (CheckUtil.isValidString(ndate)) {
            int year = lastTime.get(Calendar.YEAR);
            // Calendar months count from 0, so 1 is added to match the 1-based month in the text.
            int month = lastTime.get(Calendar.MONTH) + 1;
            int date = lastTime.get(Calendar.DAY_OF_MONTH);
            // ndate must be year-month-day separated by "-", with at least three numeric parts.
            String[] nDates = ndate.split("-");

            // 判断年份
            if (year == Integer.parseInt(nDates[0])) {
                if (month == Integer.parseInt(nDates[1])) {
                    if (date == Integer.parseInt(nDates[2])) {
                        return true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 解析int类型的字符串，解析失败返回-1
     *
     * @param str
     * @return
     */
    public static int parseIntSafe(String str) {
        int result;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // A valid "-1" input parses to the same value, so callers cannot tell the two apart;
            // null input also lands here.
            result = -1;
            // 打印异常日志
            Logger.info("强制转化为整数出错:" + e.getMessage());
        }
        return result;
    }

    public static long parseLongSafe(String str) {
        long result;
        try {
            result = Long.parseLong(str);
        } catch (NumberFormatException e) {
            result = -1;
            Logger.info("强制转化为Long出错：" + e.getMessage());
        }
        return result;
    }

    public static String truncateString(String str) {
        if (CheckUtil.isValidString(str)) {
            // Keeps the first 10 characters; null, blank or "null" text is returned unchanged.
            if (str.length() > 10) {
                str = str.substring(0, 10);
            }
        }
        return str;
    }

}
