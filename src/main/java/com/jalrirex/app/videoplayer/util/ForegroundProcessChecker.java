/*
 * Reports whether a process named exactly packageName runs with foreground importance, scanning
 * ActivityManager's running-process list and logging each entry's importance and name at error
 * level as it goes.
 */
package com.jalrirex.app.videoplayer.util;

import android.app.ActivityManager;
import android.content.Context;

import com.evnoto.util.Logger;

import java.util.List;

//判断当前程序是否活跃
public class ForegroundProcessChecker {

    public static boolean isProcessForeground(Context context, String packageName) {

        //获取Activity管理 ,ActivityManager管理应用程序的Activity
        ActivityManager actMgr = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // 获取正在运行的进程信息 ,返回一个运行中的应用进程  RunningAppProcessInfo存放正在运行的进程信息
        List<ActivityManager.RunningAppProcessInfo> processList = actMgr.getRunningAppProcesses();

        // An empty list means no process is in the foreground.
        if (processList.size() == 0)
            return false;

        for (ActivityManager.RunningAppProcessInfo process : processList) {
            Logger.error(Integer.toString(process.importance));
            Logger.error(process.processName);
            // Names must match exactly, so a secondary process such as "pkg:remote" is not counted
            // for "pkg".
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName))
                return true;
        }

        return false;

    }

}
