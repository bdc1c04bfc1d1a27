/*
 * Compares two URLs while ignoring wsSecret and wsTime signature parameters.
 */
package com.jalrirex.app.audioplayer.urlsign;

import com.evnoto.util.CheckUtil;

public class SignedUrlComparator {
    public static long noValue = -1;

    /**
     * Splits each URL at '?' and '&', drops the pieces that contain wsSecret= or wsTime=, joins
     * the rest without separators and compares the results, so parameter order matters. If either
     * string fails the check, the result is false. For example, 'h/a.mp3?wsTime=1&k=2' and
     * 'h/a.mp3?wsTime=9&k=2' both reduce to 'h/a.mp3k=2'.
     */
    public static boolean isSameUrlIgnoringSign(String firstUrl, String secondUrl) {
        if(CheckUtil.isValidString(firstUrl) && CheckUtil.isValidString(secondUrl)) {
            StringBuffer firstUrlStr = new StringBuffer();
            for(String str : firstUrl.split("\\?|&")){
                if(!str.contains("wsSecret=") && !str.contains("wsTime=")){
                    firstUrlStr.append(str);
                }
            }

            StringBuffer secondUrlStr = new StringBuffer();
            for(String str : secondUrl.split("\\?|&")){
                if(!str.contains("wsSecret=") && !str.contains("wsTime=")){
                    secondUrlStr.append(str);
                }
            }

            return firstUrlStr.toString().equals(secondUrlStr.toString());
        }else{
            return false;
        }

    }
}
