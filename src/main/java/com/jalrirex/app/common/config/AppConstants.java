package com.jalrirex.app.common.config;

import android.os.Environment;

/**
 * 应用常量：本地目录、签名键名、栏目排序
 */
public class AppConstants {

    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/rmt_dujiangyan/";
    public static final String mainColumnDir = rootDir + "column/";
    public static final String listContentDir = rootDir + "list/";
    public static final String adDir = rootDir + "ad/";
    public static final String recordDir = rootDir + "record/";
    public static final String imgDir = rootDir + "img/";
    public static final String imageDir = rootDir + "image";

    /** Appended to the timestamp before it is digested into the "v" parameter. */
    public static final String appKeyName = "rmt_dujiangyan";

    public static final String USER_AGENT = "rmt_dujiangyan_android";
    public static final String userAgentTag = " " + USER_AGENT;

    /** Sort orders of category lists; the first is the default. */
    public static final String[] categoryCodes = {"listorder", "inputtime"};

    public static class DebugFlags {
        public static boolean enabled = false;
    }
}
