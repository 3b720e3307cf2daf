/*
 * Process-wide entry point to which an Application forwards its lifecycle callbacks. onCreate
 * stores the Application and builds a SuningSdkMdImpl, and the other callbacks and
 * registerAppLogic are passed on to it. Until onCreate has run with a non-null Application, those
 * calls do nothing because mdImpl is still null. getAppContext needs both the singleton and its
 * application to have been set.
 */
package com.mivaro.live.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mivaro.live.base.tga.core.BaseApplicationLogic;
import com.selterel.utils.android.PluLog;
import com.mivaro.live.base.init.AppLifeEvent;

/**
 * desc: SDK最外层
 */

public class SuningSdkApp {

    public static SuningSdkApp sInstance;
    public Application application;
    public SuningSdkMdImpl mdImpl;

    /**
     * Reads sInstance directly rather than through getInstance. It throws NullPointerException if
     * called before the singleton exists or before a successful onCreate.
     */
    static public Context getAppContext() {
        return sInstance.application.getApplicationContext();
    }

    /**
     * Creates the singleton lazily under the class lock. The inner check stops a thread that
     * waited on the lock from creating a second instance.
     */
    static public SuningSdkApp getInstance() {
        if (sInstance == null) {
            synchronized (SuningSdkApp.class) {
                if (sInstance == null) {
                    sInstance = new SuningSdkApp();
                }
            }
        }
        return sInstance;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mdImpl != null) {
            mdImpl.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 初始化对象, 并且保存Application 在application中的OnCreate方法中调用即可
     */
    public void onCreate(Application application, AppLifeEvent lifeEvent) {
        PluLog.debug = false;
        PluLog.e(">>>PushApplication onCreate");
        // A null Application leaves mdImpl unset, so every later lifecycle call is silently
        // ignored.
        if (application == null) {
            return;
        }
        this.application = application;
        mdImpl = new SuningSdkMdImpl(application, lifeEvent);
        mdImpl.onCreate();
    }

    public void onLowMemory() {
        if (mdImpl != null) {
            mdImpl.onLowMemory();
        }
    }

    public void onTerminate() {
        if (mdImpl != null) {
            mdImpl.onTerminate();
        }
    }

    public void onTrimMemory(int level) {
        if (mdImpl != null) {
            mdImpl.onTrimMemory(level);
        }
    }


    /**
     * Logic registered before onCreate is dropped, not queued.
     */
    public void registerAppLogic(int priority, BaseApplicationLogic applicationLogic) {
        if (mdImpl != null) {
            mdImpl.registerAppLogic(priority, applicationLogic);
        }
    }
}
