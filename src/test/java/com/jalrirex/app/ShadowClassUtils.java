/*
 * Stands in for ARouter's ClassUtils under Robolectric. For a package name it returns the fully
 * qualified names of the classes that sit directly in that package. It gathers them from every
 * class-path root that holds the package, whether that root is a directory or a jar. The names go
 * into a set, so a class found under two roots appears once.
 */
package com.jalrirex.app;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The host's part of ARouter: on a device it lists the generated route classes from the APK's dex;
 * under Robolectric there is no dex, so they are listed from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        // Class-path resources are looked up by slash path, so "a.b" becomes "a/b". getResources
        // yields one URL for each root that holds that directory.
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                // listFiles returns null when the path can't be listed, and the empty array keeps
                // the loop from failing then. Subdirectories are skipped because their names don't
                // end in ".class".
                for (File f : files == null ? new File[0] : files) {
                    if (f.getName().endsWith(".class")) {
                        names.add(packageName + "." + f.getName().replace(".class", ""));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                // A jar URL opens as a JarURLConnection, and every entry of the whole jar is
                // scanned, not only those of the package.
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Keeps only entries directly in the package. For path a/b, "a/b/C.class"
                    // passes, but "a/b/c/D.class" has another slash after index path.length() + 1
                    // and is left out.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        names.add(name.replace('/', '.').replace(".class", ""));
                    }
                }
            }
        }
        return names;
    }
}
