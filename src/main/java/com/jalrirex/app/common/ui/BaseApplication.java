/*
 * Application subclass that keeps a static reference to itself from onCreate, plus a lazily
 * started background Handler and a lazily created SQLHelper. getInstance returns null until
 * onCreate has run.
 */
package com.jalrirex.app.common.ui;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.jalrirex.app.common.db.channel.SQLHelper;

/**
 * 应用基类：全局实例、后台任务Handler、频道数据库
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static Handler handler;

    /** 客户端请求的频道栏目id，随请求头 tvquest 发出 */
    public static String defaultRangeValues = "";

    private SQLHelper sqlHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public Application getApp() {
        return this;
    }

    /** Tasks posted here (downloads among them) run on one background thread. */
    public static synchronized Handler getHandler() {
        // Only the first caller through this synchronized check starts the thread. Later callers
        // reuse the same Handler, and the thread is not quit anywhere here.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("app-tasks");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public synchronized SQLHelper getSqlHelper() {
        // Built from the application context, so the helper does not hold on to any Activity.
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(getApplicationContext());
        }
        return sqlHelper;
    }
}
