/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.util.FileNameUtils (video-recorder SDK,
 * not served): path joining and file deletion.
 */
package com.yixia.weibo.sdk.util;

import java.io.File;

public class FileNameUtils {

    public static String buildFilePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
