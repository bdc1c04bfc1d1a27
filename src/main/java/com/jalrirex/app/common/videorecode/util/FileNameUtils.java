/*
 * Path and content helpers. getFileName returns the last path segment, or "" for null. getMd5
 * streams a file through an MD5 digest in 8 KB chunks and renders the result as lowercase hex.
 */
package com.jalrirex.app.common.videorecode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件名与文件摘要
 */
public class FileNameUtils {

    /**
     * 路径的最后一段，例如 "/sdcard/a/b.mp4" 得到 "b.mp4"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制）；读不到文件时返回空串
     */
    public static String getMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always gives two digits;
                // for example -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
