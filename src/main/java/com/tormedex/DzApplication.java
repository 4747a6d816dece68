/*
 * Stores the Application in a static field and hands it to ToastHelper.init when the process
 * starts.
 */
package com.tormedex;

import android.app.Application;

import com.iss.view.common.ToastHelper;

/**
 * 应用入口：初始化需要应用上下文的组件
 */
public class DzApplication extends Application {
    private static DzApplication instance;

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static DzApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastHelper.init(this);
    }
}
