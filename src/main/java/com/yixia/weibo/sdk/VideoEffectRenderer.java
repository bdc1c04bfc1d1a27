/*
 * Drives a native video filter preview. It turns the effect model, the media object and the mute
 * flags into one settings string, and passes that string with the preview Surface to
 * UtilityAdapter's filter parser. The Surface lifecycle sets the order. surfaceCreated stores the
 * holder, registers this object as the native callback, and runs a deferred initFilter if
 * pendingInit was set. surfaceDestroyed frees the parser and clears the callback.
 * isEffectDownloaded is a separate static check for an effect's file.
 */
package com.yixia.weibo.sdk;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import com.yixia.videoeditor.adapter.NativeCallback;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.VideoEffectModel;
import com.yixia.weibo.sdk.util.CameraFeatureUtil;
import com.yixia.weibo.sdk.util.FileNameUtils;
import com.yixia.weibo.sdk.util.StringUtils;

import java.io.File;

public class VideoEffectRenderer implements SurfaceHolder.Callback, NativeCallback {
    private static Context appContext;
    private static File effectRoot;
    private String author;
    private String city;
    private String commonPath;
    private String temperature;
    private int durationMs;
    private boolean muteMusic;
    private boolean muteOriginal;
    private boolean surfaceReady;
    private int bitrate;
    private long randomFactor;
    private VideoEffectModel effectModel;
    private MediaObject mediaObject;
    private boolean pendingInit;
    private boolean needsCrop;
    private boolean filterInitialized;
    private String musicPath;
    private String inputVideoPath;
    private String outputPath;
    private SurfaceHolder surfaceHolder;

    /**
     * Builds key=value pairs separated by semicolons. With no effect model, only randomfactor, the
     * optional output path and detectsizebysrc=1 are written; includeOutput adds the quoted output
     * path, and initFilter passes false.
     */
    private String buildFilterSettings(boolean includeOutput) {
        StringBuilder sb = new StringBuilder();
        if (effectModel != null) {
            sb.append("filterpath=");
            sb.append(effectModel.effectPath);
            sb.append("; ");

            sb.append("commonpath=");
            sb.append(commonPath);
            sb.append("; ");

            // Music is added only when the original track is not muted: the same path is listed
            // six times in an FFmpeg concat input, for example
            // concat:a.mp3|a.mp3|a.mp3|a.mp3|a.mp3|a.mp3.
            if (!muteOriginal && StringUtils.isNotEmpty(musicPath)) {
                sb.append("sourcemusic=-i \"concat:");
                for (int j = 0; j < 6; j++) {
                    sb.append(musicPath);
                    if (j < 5) sb.append("|");
                }
                sb.append("\"; ");
            }
            // Turns milliseconds into seconds with two decimals, so 15300 gives length=15.30.
            sb.append(String.format("length=%.2f; ", durationMs / 1000f));
            sb.append("inputva=");
            sb.append(inputVideoPath);
            sb.append("; ");

            int statusBarHeight = CameraFeatureUtil.getStatusBarHeight(appContext);
            int screenHeight = CameraFeatureUtil.getScreenHeight(appContext);

            // Crop data is sent unless the clip is already 480 by 480 with rotation 0.
            if (needsCrop && (mediaObject.videoWidth != 480 || mediaObject.videoHeight != 480 || mediaObject.mVideoRotation != 0)) {
                String cropMode = !mediaObject.mIsFitCenter ? "crop" : "scale";
                // Crop offsets become fractions of the screen height below the status bar. With a
                // 1280 screen and a 50 status bar, cropY 123 gives 123/1230 = 0.1. Landscape clips
                // use cropX over the same height, and the others reuse the Y ratio.
                String cropYRatio = "" + (mediaObject.cropY * 1.0f) / (screenHeight - statusBarHeight);
                String cropXRatio = mediaObject.videoWidth > mediaObject.videoHeight
                        ? "" + (mediaObject.cropX * 1.0f) / (screenHeight - statusBarHeight)
                        : cropYRatio;
                String bgColor = !mediaObject.mIsWhiteBackground ? "000000" : "FFFFFF";
                int rotation = mediaObject.mVideoRotation >= 0 ? mediaObject.mVideoRotation : 0;
                sb.append("inputparam=");
                sb.append(cropMode);
                sb.append(" ");
                sb.append(cropXRatio);
                sb.append(" ");
                // Produces, for example, inputparam=crop 0.1 90 000000; with no space after the
                // semicolon, and a negative rotation is sent as 0.
                sb.append(new StringBuilder(String.valueOf(rotation)).append(" ").toString());
                sb.append(bgColor);
                sb.append(";");
            }

            // The mute code is 3 when both tracks are muted, 2 for the original only and 1 for the
            // music only; it is omitted when neither is muted.
            if (muteOriginal && muteMusic) {
                sb.append("mute=3; ");
            } else if (muteOriginal) {
                sb.append("mute=2; ");
            } else if (muteMusic) {
                sb.append("mute=1; ");
            }

            if (StringUtils.isNotEmpty(author)) {
                sb.append("author=" + author + "; ");
            } else {
                sb.append("author=秒拍; ");
            }

            sb.append("bitrate=");
            sb.append(bitrate);
            sb.append("; ");

            if (StringUtils.isNotEmpty(city)) {
                sb.append("city=");
                sb.append(city);
                sb.append("; ");
            }

            if (StringUtils.isNotEmpty(temperature)) {
                sb.append("temperature=");
                sb.append(temperature);
                sb.append("; ");
            }
        }
        sb.append("randomfactor=");
        sb.append(randomFactor);
        sb.append("; ");

        if (includeOutput) {
            sb.append("outputv=\"");
            sb.append(outputPath);
            sb.append("\"; ");
        }
        sb.append("detectsizebysrc=1; ");
        Log.e("miaopai", "settings " + sb);
        return sb.toString();
    }

    /**
     * Returns false when effectRoot is unset, and otherwise creates the Downloads folder as a side
     * effect. Types 3, 5, 98 and 99 pick a subfolder and any other type looks in Downloads itself.
     * The result is whether the path built from that folder and effectName exists.
     */
    public static boolean isEffectDownloaded(VideoEffectModel model) {
        if (effectRoot == null) return false;
        File downloadsDir = new File(effectRoot, "Downloads");
        if (!downloadsDir.exists()) downloadsDir.mkdirs();
        switch (model.effectType) {
            case 3:
                downloadsDir = new File(downloadsDir, "MusicDownloads");
                break;
            case 5:
                downloadsDir = new File(downloadsDir, "MusicVideoDownloads");
                break;
            case 98:
                downloadsDir = new File(downloadsDir, "WatermarkRecommendDownloads");
                break;
            case 99:
                downloadsDir = new File(downloadsDir, "MusicVideoRecommendDownloads");
                break;
        }
        return new File(FileNameUtils.buildFilePath(downloadsDir.getPath(), model.effectName)).exists();
    }

    public void releaseFilter() {
        filterInitialized = false;
        UtilityAdapter.FilterParserFree();
    }

    /**
     * Frees any earlier parser first, so a re-init starts from a freed state. It needs
     * surfaceHolder, which only surfaceCreated sets, and builds the settings without an output
     * path.
     */
    public void initFilter() {
        releaseFilter();
        UtilityAdapter.FilterParserInit(buildFilterSettings(false), surfaceHolder.getSurface());
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        surfaceHolder = holder;
        UtilityAdapter.setNativeCallback(this);
        // A deferred init runs once here and the flag is cleared, so a recreated surface does not
        // repeat it unless pendingInit is set again.
        if (pendingInit) {
            pendingInit = false;
            initFilter();
        }
    }

    /**
     * After this the parser and the native callback are gone, and a new surface must go through
     * surfaceCreated before initFilter can run.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        UtilityAdapter.FilterParserFree();
        UtilityAdapter.setNativeCallback(null);
    }
}
