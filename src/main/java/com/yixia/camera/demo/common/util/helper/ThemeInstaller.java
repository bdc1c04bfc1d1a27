package com.yixia.camera.demo.common.util.helper;

import android.app.Application;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the recorder themes shipped under the app's assets folder "Theme" into the given folder,
 * keeping the sub-folders. Files that are already there with the same size are left alone.
 */
public class ThemeInstaller {

    public static void install(Application app, File dir) throws IOException {
        copy(app.getAssets(), "Theme", dir);
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        InputStream in;
        try {
            in = assets.open(path);
        } catch (IOException missing) {
            return;
        }
        try {
            if (target.exists() && target.length() == in.available()) {
                return;
            }
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
