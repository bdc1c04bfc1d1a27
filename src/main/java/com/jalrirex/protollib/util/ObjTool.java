package com.jalrirex.protollib.util;

/**
 * 对象判空。
 */
public class ObjTool {

    /** True for any non-null object; an empty list still counts as present. */
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /** True for a non-null, non-empty string. */
    public static boolean isNotNull(String str) {
        return str != null && str.length() > 0;
    }
}
