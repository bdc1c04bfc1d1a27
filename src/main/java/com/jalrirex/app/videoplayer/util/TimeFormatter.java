/*
 * Formats the current time, or a millisecond epoch time, with a SimpleDateFormat pattern in the
 * default zone and locale; formatTimestamp fixes the pattern to yyyyMMddHHmmss. Each call builds
 * its own formatter, so none is shared between threads, and an invalid pattern makes the
 * constructor throw.
 */
package com.jalrirex.app.videoplayer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间 工具类
 */
public class TimeFormatter {
    /*
    * param period 参数表示 格式化的表达式,如 yyyyMMddHHmmss
    * */
    public static String formatNow(String period) {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(period);
        return sdf.format(dt);
    }

    public static String formatTime(final long time, String period) {
        SimpleDateFormat sdf = new SimpleDateFormat(period);
        return sdf.format(new Date(time));
    }

    //    yyyyMMddHHmmss
    public static String formatTimestamp(final long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date(time));
    }
}
