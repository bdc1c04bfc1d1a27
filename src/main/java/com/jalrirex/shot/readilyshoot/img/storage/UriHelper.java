package com.jalrirex.shot.readilyshoot.img.storage;

import android.text.TextUtils;

public class UriHelper {

    public static String toFileUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("file://")) {
            return path;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "file://" + path;
    }

}
