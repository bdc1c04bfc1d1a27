/*
 * Converts strings to int or long, returning a default instead of throwing when the text is null,
 * empty or not a valid number; the one-argument forms default to 0.
 */
package com.jalrirex.shot.readilyshoot.vrecorder.utils;

/**
 * The class for string to number conversion.
 */
public class NumberParser {
    
    public static int parseInt(String value) {
    	return parseInt(value, 0);
    }
    
    public static int parseInt(String value, int defaultValue) {
        if (StringUtils.isEmpty(value)) {
        	return defaultValue;
        }
        
        try {
            // There is no trimming or overflow fallback: " 5" and "2147483648" both yield the
            // default.
            return Integer.parseInt(value);
        } catch (NumberFormatException ne) {
        	return defaultValue;
        }
    }


    public static long parseLong(String value) {
    	return parseLong(value, 0L);
    }
    
    public static long parseLong(String value, long defaultValue) {
        if (StringUtils.isEmpty(value)) {
        	return defaultValue;
        }
        
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ne) {
        	return defaultValue;
        }
    }

}
