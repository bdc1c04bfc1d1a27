package com.yixia.weibo.sdk;

import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.weibo.sdk.util.FileNameUtils;

public class FFmpegCommands {
    public static String getLogOptions() {
        if (SdkConfig.isStdoutLogging()) {
            return " -d stdout -loglevel verbose";
        }
        // Without stdout logging, output goes to temp_ffmpeg.log in the log directory. The path is
        // quoted so spaces survive.
        return " -d \"" + SdkConfig.getLogDirPath() + "temp_ffmpeg.log" + "\" -loglevel verbose";
    }

    /**
     * Writes the first frame of videoPath to imagePath, rotated by rotation degrees. Only 90, 180 and 270 add a
     * filter; other values leave the frame as is. Returns true only when FFmpeg exits with 0.
     */
    public static boolean extractFrame(String videoPath, String imagePath, int rotation) {
        // Deletes any earlier output first, so a stale file doesn't remain if extraction fails.
        FileNameUtils.deleteFile(imagePath);
        StringBuffer stringBuffer = new StringBuffer();
        switch (rotation) {
            case 90:
                stringBuffer.append("-vf \"transpose=1\"");
                break;
            case 180:
                // 180 degrees is done as a vertical flip plus a horizontal flip.
                stringBuffer.append("-vf \"vflip,hflip\"");
                break;
            case 270:
                stringBuffer.append("-vf \"transpose=2\"");
                break;
        }
        return UtilityAdapter.FFmpegRun("", String.format("ffmpeg %s -i \"%s\" %s -vframes 1 \"%s\"", new Object[]{getLogOptions(), videoPath, stringBuffer.toString(), imagePath})) == 0;
    }

    public static String getCodecOptions() {
        return " -pix_fmt yuv420p -vcodec " + "wels";
    }
}
