package com.jalrirex.app.common.util;

import com.evnoto.util.CheckUtil;
import com.jalrirex.app.common.model.ContentStruct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads a jump target out of a scanned code or an app link, e.g.
 * "...?switch_type=new&switch_value=12;;345&title=T". The query parameters switch_type,
 * switch_value, title, description, thumb and url fill the ContentStruct.
 */
public class ContentParser {

    /**
     * Null when the text has no query or no switch_type, so callers fall back to treating it as a
     * plain web address or text.
     */
    public static ContentStruct parse(String text) {
        if (!CheckUtil.isValidString(text)) {
            return null;
        }
        int start = text.indexOf('?');
        if (start < 0) {
            return null;
        }
        String query = text.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        ContentStruct content = new ContentStruct();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = decode(pair.substring(eq + 1));
            if ("switch_type".equals(key)) {
                content.setSwitch_type(value);
            } else if ("switch_value".equals(key)) {
                content.setSwitch_value_android(value);
            } else if ("title".equals(key)) {
                content.setTitle(value);
            } else if ("description".equals(key)) {
                content.setDescription(value);
            } else if ("thumb".equals(key)) {
                content.setThumb(value);
            } else if ("url".equals(key)) {
                content.setUrl(value);
            }
        }
        return CheckUtil.isValidString(content.getSwitch_type()) ? content : null;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
