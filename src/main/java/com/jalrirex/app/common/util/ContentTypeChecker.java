/*
 * Accepts a content type only if it is the empty string or exactly one of vod, live, jmd or
 * storedesc, compared case-sensitively; null and every other value give false.
 */
package com.jalrirex.app.common.util;

public class ContentTypeChecker {

    public static boolean isKnownContentType(String contentType) {
        if ("".equals(contentType)) {
            return true;
        }
        // 点播
        if ("vod".equals(contentType)) {
            return true;
        }
        // 直播
        if ("live".equals(contentType)) {
            return true;
        }
        if ("jmd".equals(contentType)) {
            return true;
        }
        if ("vod".equals(contentType)) {
            return true;
        }
        if("storedesc".equals(contentType)){
            return true;
        }
        // 其他类型
        return false;
    }
}
