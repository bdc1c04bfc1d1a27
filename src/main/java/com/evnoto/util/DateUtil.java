/*
 * Formats a millisecond timestamp with a caller-given SimpleDateFormat pattern, creating a new
 * formatter on each call.
 */
package com.evnoto.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * 按指定格式格式化时间戳，时间戳不大于0时返回空字符串
	 *
	 * @param millis 时间戳(毫秒)
	 *
	 * @return
	 */
	public static String formatDate(long millis, String format) {
		if (millis > 0) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			return simpleDateFormat.format(new Date(millis));
		}
		return "";
	}

}
