/*
 * Configures the shared OkGo HTTP client once, when the application process starts and before any
 * activity runs.
 */
package com.ds.eyougame.utils;

import android.app.Application;

/**
 * 初始化网络请求
 */
public class EyouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkInitializer.initOkGo(this);
    }

}
