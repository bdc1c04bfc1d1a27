/*
 * Reads the system partition's build.prop file into a Properties table on each load() call and
 * answers lookups from it, falling back to a default the caller supplies.
 */
package com.jalrirex.app.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 读取系统 build.prop 属性
 *
 */
public class BuildProp{

    private final Properties props;

    private BuildProp()throws IOException{
        props = new Properties();
        FileInputStream in = null;
        try{
            File file = new File(Environment.getRootDirectory(), "build.prop");
            in = new FileInputStream(file);
            props.load(in);
        }catch (IOException e) {
            // A missing or unreadable file is only printed here, so load() still returns an object
            // and every getProperty call on it then yields the default.
            e.printStackTrace();
        }finally {
            if(in != null)
                in.close();
        }
    }

    public String getProperty(String property, String defaultValue){
        return props.getProperty(property, defaultValue);
    }

    public static BuildProp load() throws IOException{
        return new BuildProp();
    }
}
