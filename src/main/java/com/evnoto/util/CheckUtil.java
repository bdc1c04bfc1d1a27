package com.evnoto.util;

import java.util.List;

public class CheckUtil {

	/**
	 * 判断字符串是否有效
	 *
	 * @param s
	 *            字符串类型
	 * @return 如果为null、空值或"null",则判断为false,否则为true;
	 */
	public static boolean isValidString(String s) {
		// Whitespace-only strings and "null" in any case, e.g. " NULL ", count as invalid.
		return !(s == null || "".equals(s.trim()) || s.trim().equalsIgnoreCase("null"));
	}

	/**
	 * 判断数组字符串是否有效
	 *
	 * @param arrays
	 *            字符串数组
	 *
	 * @return 如果数组为null 或者长度为0,即判断为false,否则为true
	 */
	public static boolean isValidArray(String[] arrays) {
		return !(arrays == null || arrays.length == 0);
	}

	/**
	 * 判断一个集合有效性(不能为null 且长度大于0)
	 *
	 * @param list
	 *
	 * @return 有效--true 否则false;
	 */
	public static boolean isValidList(List list) {
		return !(list == null || list.size() == 0);
	}

	/**
	 * 首参不为null时返回true,数组为null、为空或首参为null时返回false
	 *
	 * @param objs
	 *
	 * @return
	 */
	public static boolean hasNonNullFirst(Object... objs) {
		// Only the first element is checked; later nulls are ignored.
		return !(objs == null || objs.length == 0 || objs[0] == null);
	}

	/**
	 * 返回一个对象是否非空
	 *
	 * @param object
	 * @return
	 */
	public static boolean isNotNull(Object object) {
		return !(object == null);
	}

}
