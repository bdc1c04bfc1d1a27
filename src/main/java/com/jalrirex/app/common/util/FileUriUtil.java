package com.jalrirex.app.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uri of a local file to hand to another app (camera, cropper).
 */
public class FileUriUtil {

    /**
     * From API 24 a content Uri of the FileProvider with authority "<package>.fileprovider",
     * which the manifest must declare; before that a plain file Uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
