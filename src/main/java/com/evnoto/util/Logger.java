/*
 * Logging front end that tags each message with the calling class, method and line. It sends the
 * message to the pluggable LogPrinter if one is set, otherwise to android.util.Log. The master
 * switch enabled and the level's own flag must both be true before a tag is even built.
 */
package com.evnoto.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	public static String tagPrefix = "";

	public static boolean enableDebug = true;
	public static boolean enableError = true;
	public static boolean enableInfo = true;
	public static boolean enableWarn = true;
	public static boolean enableVerbose = true;
	public static boolean enableAssert = true;

	public static boolean enabled = true;

	public static LogPrinter printer;

	/**
	 * 日志输出接口，实现类可根据具体需要对日志进行输出处理，例如关键信息写到SD卡文件
	 */
	public interface LogPrinter {

		/**
		 * 输出error日志
		 *
		 * @param tag
		 *            自动附加prefix和行数的TAG
		 * @param message
		 *            日志内容
		 */
		void printError(String tag, String message);

		/**
		 * 输出info日志
		 *
		 * @param tag
		 *            自动附加prefix和行数的TAG
		 * @param message
		 *            日志内容
		 */
		void printInfo(String tag, String message);

		/**
		 * 输出debug日志
		 *
		 * @param tag
		 *            自动附加prefix和行数的TAG
		 * @param message
		 *            日志内容
		 */
		void printDebug(String tag, String message);
	}

	private static String buildTag(StackTraceElement ste) {
		String cls = ste.getClassName();
		int index = cls.lastIndexOf(".");
		cls = cls.substring(index + 1);

		String tag = String.format("%s.%s(L:%d)", cls, ste.getMethodName(), ste.getLineNumber());

		if (!TextUtils.isEmpty(tagPrefix))
			tag = tagPrefix + ":" + tag;
		return tag;
	}

	/**
	 * @param msg
	 */
	public static void debug(String msg) {
		if (enabled && enableDebug) {
			String tag = buildTag(getCallerElement());
			if (printer != null) {
				printer.printDebug(tag, msg);
			} else {
				Log.d(tag, msg);
			}
		}
	}

	public static void error(String msg) {
		if (enabled && enableError) {
			String tag = buildTag(getCallerElement());
			if (printer != null) {
				printer.printError(tag, msg);
			} else {
				Log.e(tag, msg);
			}
		}
	}

	public static void info(String msg) {
		if (enabled && enableInfo) {
			String tag = buildTag(getCallerElement());
			if (printer != null) {
				printer.printInfo(tag, msg);
			} else {
				Log.i(tag, msg);
			}
		}
	}

	public static StackTraceElement getCallerElement() {
		StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
		// The fixed depth 4 fits the chain caller, then debug, error or info, then this method;
		// calling it from any other depth tags a different frame.
		return traceElements[4];
	}

}
