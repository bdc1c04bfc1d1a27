/*
 * Keeps an insertion-ordered set of package names behind a class-wide lock, ignoring null and
 * duplicates.
 */
package com.jalrirex.wap.download;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 记录已发起安装的游戏包名
 */
public class InstallTracker {

    private static final Set<String> packages = new LinkedHashSet<String>();

    public static synchronized void record(String packageName) {
        if (packageName != null) {
            packages.add(packageName);
        }
    }
}
