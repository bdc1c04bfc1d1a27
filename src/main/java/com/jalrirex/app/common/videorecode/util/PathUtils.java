/*
 * Locates the video thumbnail cache under the application's cache directory and copies files byte
 * for byte, reporting the outcome as a string instead of throwing.
 */
package com.jalrirex.app.common.videorecode.util;

import com.jalrirex.app.common.ui.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录制文件的目录与复制
 */
public class PathUtils {

    /**
     * 视频缩略图等缓存文件所在目录
     */
    public static File getCacheDir() {
        return new File(BaseApplication.getInstance().getCacheDir(), "video_thumbs");
    }

    /**
     * 复制文件，成功返回 "1"，失败返回错误信息
     */
    public static String copyFile(String src, String dst) {
        File target = new File(dst);
        // Missing parent directories are created first, so the output stream can open a file in a
        // new folder.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return "1";
        } catch (Exception e) {
            // Success is "1", and an exception without a message yields "0", so the result is
            // never null.
            return e.getMessage() == null ? "0" : e.getMessage();
        }
    }
}
