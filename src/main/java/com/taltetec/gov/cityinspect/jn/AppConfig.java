package com.taltetec.gov.cityinspect.jn;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口（清单中声明的Application）
 */
public class AppConfig extends Application {

    /**
     * Set in onCreate, before any Activity starts, so classes that read it while loading
     * (ShareManager, SharedPreUtils) find it already set.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // Activity alive.
        appContext = getApplicationContext();
    }

    /**
     * 全局上下文
     */
    public static Context getAppContext() {
        // Null until onCreate has run.
        return appContext;
    }
}
