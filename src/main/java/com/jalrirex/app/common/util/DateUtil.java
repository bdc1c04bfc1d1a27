/*
 * Turns epoch timestamps into display text: fixed patterns, relative labels such as minutes or
 * hours ago, and HH:mm:ss durations, plus parsing text back to milliseconds. Calendar helpers give
 * month lengths, weekdays and the part of a Sunday-to-Saturday week that falls inside a month.
 * Most methods build a new SimpleDateFormat per call and use the device's default time zone.
 */
package com.jalrirex.app.common.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * Each thread lazily gets its own formatter from initialValue, so no instance is shared
     * between threads.
     */
    private final static ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    private final static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatFullDateTime(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Timestamp(ts));
    }

    /**
     * Reads the string as epoch seconds, multiplies by 1000 and formats it as MM-dd HH:mm;
     * non-numeric or null input is returned unchanged, since Long.valueOf throws
     * NumberFormatException.
     */
    public static String formatTimestamp(String ts) {
        long value;
        try {
            value = Long.valueOf(ts);
        } catch (Exception e) {
            return ts;
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(new Timestamp(value * 1000l));
    }

    /**
     * Returns epoch milliseconds, or 0 when the text does not fit the pattern; an invalid pattern
     * throws IllegalArgumentException from the constructor, which is not caught.
     */
    public static long parseDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 返回今天日期字符串
     *
     * @return string
     */
    public static String today() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * utime is epoch seconds; Locale.CHINA decides month and weekday names, and any failure
     * returns utime as given.
     */
    public static String formatUnixTime(String format, String utime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            long time = Long.parseLong(utime) * 1000;
            return sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utime;
    }

    /**
     * 视频时间转换
     *
     * @return 00:00:00
     */
    public static String formatDuration(Long time) {
        // Milliseconds are truncated to whole seconds, e.g. 3725000 gives 3725 s, then 62 min 5 s,
        // then 1 h 2 min, so 01:02:05; hours are not capped, and values above Integer.MAX_VALUE ms
        // (about 24.8 days) wrap when narrowed to int.
        int seconds = time.intValue() / 1000;
        int hour = 0, minute = 0, second = seconds;
        if (seconds >= 60) {
            minute = seconds / 60;
            second = seconds % 60;
            if (minute >= 60) {
                hour = minute / 60;
                minute = minute % 60;

            }

        }
        return twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second);
    }


    //不够两位,则用0填充
    private static String twoDigits(int time) {
        // Pads 0 to 9 with a leading zero; larger values keep all their digits.
        if (time < 10) {
            return "0" + time;
        } else {
            return "" + time;
        }
    }


    /**
     * 格式化时间戳
     *
     * @param timeStamp 时间戳
     * @param format    SimpleDateFormat格式
     * @return 相应格式的时间字符串
     */
    public static String format(long timeStamp, SimpleDateFormat format) {
        Date d = new Date(timeStamp);
        return format.format(d);
    }

    /**
     * Moves now back by days and compares year and day of year with target, so calendar days count
     * rather than 24-hour spans, and a step back from Jan 1 still matches Dec 31.
     */
    private static boolean isDaysBefore(Calendar target, long now, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatRelativeTime(Long timeStamp) {
        String result = null;
        long now = System.currentTimeMillis();
        long timeUnit = (now - timeStamp) / 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        final Calendar cat = Calendar.getInstance();
        cat.setTimeInMillis(now);
        // Future timestamps give a negative elapsed time and show the same just-now label as
        // anything under 60 s.
        if (timeUnit < 0) {
            result = "刚刚";
        } else if (timeUnit < 60) {
            result = "刚刚";
        } else if (timeUnit >= 60 && timeUnit < 60 * 60) {
            // Whole units are truncated: 150 s gives 2分钟前, and 7300 s later gives 2小时前.
            result = timeUnit / 60 + "分钟前";
        } else if (timeUnit >= 60 * 60 && timeUnit < 24 * 60 * 60) {
            result = timeUnit / (60 * 60) + "小时前";
        } else if (timeUnit >= 24 * 60 * 60 && isDaysBefore(calendar, now, 1)) {
            result = "昨天 " + format(timeStamp, timeOnlyFormat);
        } else if (timeUnit >= 24 * 60 * 60 && isDaysBefore(calendar, now, 2)) {
            result = "前天 " + format(timeStamp, timeOnlyFormat);
        } else if (calendar.get(Calendar.YEAR) == cat.get(Calendar.YEAR)) {
            result = format(timeStamp, shortDateTimeFormat);
        } else {
            result = format(timeStamp, dateTimeFormat2);
        }
        return result;
    }

    /**
     * 按指定格式格式化时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatWithPattern(long timeStamp,String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /**
     * 格式化时间戳 yyyyMMddHHmmss
     * @return 格式化后的时间字符串
     */
    public static String formatCompact(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /**
     * Days in a month; month is 0-based as in Calendar, so (2024, 1) gives 29.
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weekday of the 1st of the month, 1 = Sunday to 7 = Saturday; month is 0-based.
     */
    public static int getFirstDayOfWeek(int year, int month) {
        return getFirstWeekdayOf(year, month, 1);
    }

    /**
     * Weekday of a day of the month, 1 = Sunday to 7 = Saturday; month is 0-based.
     */
    public static int getFirstWeekdayOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * First day, within the month, of the Sunday-to-Saturday week holding the day of a yyyyMMdd
     * date; month is 0-based. For 2024-05-15 (a Wednesday) it gives 12; for 2024-05-02 it gives
     * 1, because the week began in April.
     */
    public static int getWeekStartDay(int year, int month, String yyyyMMdd) {
        // Characters 6 and 7 of yyyyMMdd are the day; the string's year and month are ignored, so
        // they must agree with the arguments.
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        // Stepping back weekday minus 1 days lands on the Sunday; Math.max clamps to 1 when that
        // Sunday is in the previous month.
        return Math.max(1, day - (getFirstWeekdayOf(year, month, day) - 1));
    }

    /**
     * How many days of that week fall within the month; month is 1-based here. For 2024-05-30 (a
     * Thursday) the week runs from the 26th to the 31st, giving 6.
     */
    public static int getDayCount(int year, int month, String yyyyMMdd) {
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        int start = getWeekStartDay(year, month - 1, yyyyMMdd);
        // Adds the days left until Saturday, which may run past the month's end until min with the
        // month length clamps it; month - 1 converts to the 0-based month the helpers take.
        int weekEnd = day + (7 - getFirstWeekdayOf(year, month - 1, day));
        return Math.min(weekEnd, getDaysOfMonth(year, month - 1)) - start + 1;
    }

    /**
     * Only null and zero length count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

}
