package com.mivaro.live.base.tga.core;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A piece of start-up and lifecycle logic registered with the application (MdAppImpl) at a
 * priority; it gets the application and its lifecycle callbacks.
 */
public class BaseApplicationLogic {
    public Application mApplication;

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
