/*
 * Stores a list of image paths as a single comma-joined string in ConfigPrefs under
 * KEY_SELECTED_IMAGES and splits it back into a list on read.
 */
package com.jalrirex.shot.readilyshoot.img.storage;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class SelectedImagesStore {
    public static int maxCount = 50;
    public static ArrayList<String> getSelectedImages(Context context) {
        ArrayList<String> list = new ArrayList<>();

        String path = ConfigPrefs.getInstance(context).getString(ConfigPrefs.KEY_SELECTED_IMAGES);
        if (TextUtils.isEmpty(path)) {
            return list;
        }

        // Saving leaves a trailing comma, which makes an empty last token; it is skipped. For
        // example, "a.jpg,b.jpg," becomes [a.jpg, b.jpg].
        String[] paths = path.split(",");
        for (String str : paths) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            list.add(str);
        }
        return list;
    }

    public static void saveSelectedImages(Context context, ArrayList<String> images) {
        // A null list leaves the stored value as it was; an empty list stores "".
        if (images == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer("");

        for (String str : images) {
            buffer.append(str);
            buffer.append(",");
        }

        ConfigPrefs.getInstance(context).putString(ConfigPrefs.KEY_SELECTED_IMAGES, buffer.toString());

    }

}
