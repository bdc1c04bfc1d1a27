/*
 * Keeps weak references to registered activities so that exitApp can finish each one still alive
 * and then end the process. getInstance lazily creates the one shared object, and addActivity must
 * run for every activity that should close on exit.
 */
package com.evnoto.app;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ExitApplication extends Application {
    // 使用单例模式来维护
    private static ExitApplication instance;

    /**
     * A weakly held activity can be reclaimed while it is listed; its cleared entry stays in the
     * list and is skipped at exit. Entries are never removed, so adding the same activity twice
     * lists it twice.
     */
    private LinkedList<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    /**
     * 向维护列表添加Activity任务
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭所有Activity并退出应用程序
     */
    public void exitApp() {
        System.out.println("---------activityList------------:" + activities.size());
        for (WeakReference<Activity> activity : activities) {
            if (activity.get() != null) {
                activity.get().finish();
            }
        }
        // Ends the process with status 0 right after finish is requested on each activity, so no
        // code after this call runs.
        System.exit(0);
    }
}
