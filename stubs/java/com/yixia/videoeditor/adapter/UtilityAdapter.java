/*
 * Stand-in for the Yixia recorder SDK's JNI bridge com.yixia.videoeditor.adapter.UtilityAdapter
 * (native FFmpeg and filter library, not served and not loadable on this host). FFmpegRun stands
 * for the transcoder without decoding anything: the file that the command names last gets a copy
 * of its input (the file after -i), and the run succeeds (0) when that copy is written, fails (-1)
 * otherwise. The filter parser keeps only the surface and callback it is given.
 */
package com.yixia.videoeditor.adapter;

import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityAdapter {

    private static NativeCallback callback;
    private static Surface filterSurface;

    /** Runs an FFmpeg command line: its output file becomes a copy of its input; 0 when written. */
    public static int FFmpegRun(String tag, String command) {
        List<String> args = new ArrayList<>();
        Matcher arg = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command);
        while (arg.find()) {
            args.add(arg.group(1) != null ? arg.group(1) : arg.group(2));
        }
        int input = args.indexOf("-i") + 1;
        if (input == 0 || input >= args.size() - 1) {
            return -1;
        }
        try {
            Files.copy(new File(args.get(input)).toPath(), new File(args.get(args.size() - 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean FilterParserInit(String settings, Surface surface) {
        filterSurface = surface;
        return false;
    }

    public static void FilterParserFree() {
        filterSurface = null;
    }

    public static void setNativeCallback(NativeCallback nativeCallback) {
        callback = nativeCallback;
    }
}
