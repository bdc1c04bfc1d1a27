package com.jalrirex.app.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;

import com.evnoto.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen, device and text helpers. Screen width and height, dp/px and isAppInstalled come from
 * DeviceUtil, which this class extends, so both names reach the same code.
 */
public class ScreenUtils2 extends DeviceUtil {

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov", ".avi", ".mkv", ".flv", ".wmv", ".m4v", ".ts", ".webm"};

    /**
     * Height of the system status bar in px, 0 when the platform defines none.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static Point getScreenSize(Context context) {
        return new Point(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * The supported picture size whose aspect ratio is closest to the screen's (taken
     * long side over short side), the largest one among equals. Null when the camera lists none.
     */
    public static Point getOptimalPictureSize(Camera.Parameters parameters, Point screenSize) {
        return pickSize(parameters.getSupportedPictureSizes(), screenSize, false);
    }

    /**
     * Like getOptimalPictureSize, but among equal ratios the size nearest to the screen's long
     * side wins.
     */
    public static Point getOptimalPreviewSize(Camera.Parameters parameters, Point screenSize) {
        return pickSize(parameters.getSupportedPreviewSizes(), screenSize, true);
    }

    private static Point pickSize(List<Camera.Size> sizes, Point screen, boolean nearScreen) {
        if (sizes == null || sizes.isEmpty() || screen == null) {
            return null;
        }
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.max(1, Math.min(screen.x, screen.y));
        double target = (double) screenLong / screenShort;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int sizeLong = Math.max(size.width, size.height);
            double diff = Math.abs((double) sizeLong / Math.max(1, Math.min(size.width, size.height)) - target);
            boolean better;
            if (best == null || diff < bestDiff - 0.01) {
                better = true;
            } else if (diff > bestDiff + 0.01) {
                better = false;
            } else if (nearScreen) {
                better = Math.abs(sizeLong - screenLong) < Math.abs(Math.max(best.width, best.height) - screenLong);
            } else {
                better = size.width * size.height > best.width * best.height;
            }
            if (better) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Huawei EMUI, known by its version property.
     */
    public static boolean isEmui() {
        return getEmuiVersion().length() > 0;
    }

    /**
     * The EMUI version property, e.g. "EmotionUI_4.1"; "" on other systems.
     */
    public static String getEmuiVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, "ro.build.version.emui", "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    /**
     * True for an http or https address without spaces, e.g. "https://a.b/c?d=1".
     */
    public static boolean isUrl(String text) {
        return text != null && text.trim().matches("(?i)^https?://\\S+$");
    }

    /**
     * Judged by the file suffix, ignoring case and any query: "a/b.MP4?x=1" is a video.
     */
    public static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.US);
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        for (String suffix : VIDEO_SUFFIXES) {
            if (p.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts from 10000 up are shown in units of 万 with one decimal, e.g. 12345 gives "1.2万" and
     * 20000 gives "2万"; smaller counts are shown as they are.
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String s = String.format(Locale.US, "%.1f", count / 10000.0);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + "万";
    }

    /**
     * Same for a count sent as text; text that is not a whole number is returned unchanged.
     */
    public static String formatCount(String count) {
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (RuntimeException e) {
            return count;
        }
    }

    /**
     * HTML fragment to plain text: tags dropped, entities resolved, ends trimmed.
     */
    public static String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * Splits comma-separated text, e.g. "3,5" gives [3, 5]. Null or empty text gives an empty
     * list.
     */
    public static List<String> stringToList(String text) {
        List<String> list = new ArrayList<>();
        if (text == null || text.length() == 0) {
            return list;
        }
        for (String s : text.split(",")) {
            list.add(s);
        }
        return list;
    }

    /**
     * Asks the media scanner to index one file so it shows in the gallery.
     */
    public static void notifyMediaStore(String path, Context context) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Whether an activity of this class is in one of this app's tasks.
     */
    public static boolean isActivityRunning(Context context, Class<?> cls) {
        for (ActivityManager.RunningTaskInfo task : getTasks(context, 100)) {
            if (sameClass(task.topActivity, cls) || sameClass(task.baseActivity, cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the foreground activity is of this class.
     */
    public static boolean isTopActivity(Context context, Class<?> cls) {
        List<ActivityManager.RunningTaskInfo> tasks = getTasks(context, 1);
        return !tasks.isEmpty() && sameClass(tasks.get(0).topActivity, cls);
    }

    @SuppressWarnings("deprecation")
    private static List<ActivityManager.RunningTaskInfo> getTasks(Context context, int max) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(max);
        return tasks == null ? new ArrayList<ActivityManager.RunningTaskInfo>() : tasks;
    }

    private static boolean sameClass(ComponentName component, Class<?> cls) {
        return component != null && cls.getName().equals(component.getClassName());
    }

    /**
     * File path of a picked content: document URIs of local storage, downloads and media
     * (API 19+), then plain content and file URIs. Null when no path is known.
     */
    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return queryData(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        return getPathLegacy(context, uri);
    }

    /**
     * File path of a content or file URI (the way before API 19).
     */
    public static String getPathLegacy(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
