package com.jalrirex.app.base.image;

/**
 * 颜色值格式化
 */
public class ColorHelper {

    /**
     * Gives a server colour the leading "#" that Color.parseColor needs: "FF6600" becomes
     * "#FF6600", "#FF6600" stays. Null or blank text is returned as it is.
     */
    public static String formatColor(String color) {
        if (color == null || color.trim().length() == 0) {
            return color;
        }
        String c = color.trim();
        return c.startsWith("#") ? c : "#" + c;
    }
}
