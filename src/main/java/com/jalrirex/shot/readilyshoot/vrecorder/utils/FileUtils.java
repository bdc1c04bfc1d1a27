/*
 * Copies a video file to a new path and extracts the last segment of a path. copyVideo reports its
 * outcome as a string rather than throwing: "1" on success, "2" when the source is missing, and a
 * failure message when any exception occurs.
 */
package com.jalrirex.shot.readilyshoot.vrecorder.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * 保存视频
     *
     * @return 1 保存成功;  2 源文件不存在; 其他为保存失败的提示
     */
    public static String copyVideo(String source, String newFile) {

        try {
            if (new File(source).exists() == false)
                return "2";
            File newVideo = new File(newFile);
            if (newVideo.exists())
            {
                //若文件存在，先删除再建立
                newVideo.delete();
            }
            File parent = newVideo.getParentFile();
            // Creates any missing directories so the output stream can open the destination.
            parent.mkdirs();


            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(source);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(source); // 读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newFile);
                    try {
                        // Copies in 2048-byte chunks; the nested finally blocks close the output
                        // before the input even if a read or write throws.
                        byte[] buffer = new byte[2048];

                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; // 字节数 文件大小
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "视频保存失败";
        }
        return "1";

    }

    public static String fileNameOf(String dirPath) {
        // Returns the text after the last slash, e.g. "a/b/c.mp4" gives "c.mp4", "dir/" gives an
        // empty string, and a name with no slash gives null.
        int begin = dirPath.lastIndexOf("/");
        int end = dirPath.length();
        if (begin != -1 && end != -1) {
            return dirPath.substring(begin + 1, end);
        }
        return null;
    }
}
