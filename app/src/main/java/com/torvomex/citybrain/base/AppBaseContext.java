/*
 * Application subclass that publishes its context and itself in static fields and starts logging
 * and network monitoring.
 */
package com.torvomex.citybrain.base;

import android.app.Application;
import android.content.Context;

import com.torvomex.citybrain.util.network.NetworkMonitorManager;

import timber.log.Timber;

public class AppBaseContext extends Application {
    /**
     * Null until onCreate runs; CacheUtils, UIHelper and DimenUtil read it without a check.
     */
    public static Context mContext;
    public static AppBaseContext instance;

    public static AppBaseContext getInstance() {
        return instance;
    }

    public Application getApplication() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        instance = this;
        Timber.plant(new Timber.DebugTree());
        NetworkMonitorManager.getInstance().init(this);
    }
}
