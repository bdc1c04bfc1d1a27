package com.evnoto.codec;

import android.util.Base64;

/**
 * @Description 编码工具类
 */
public class EncodeUtil {

    /**
     * 按flag编码
     *
     * @param s
     * @param flag
     * @return
     */
    public static String encode(String s, int flag) {
        // getBytes uses the default charset. trim removes any line breaks the flag makes Base64
        // add.
        return Base64.encodeToString(s.getBytes(), flag).trim();
    }

}
