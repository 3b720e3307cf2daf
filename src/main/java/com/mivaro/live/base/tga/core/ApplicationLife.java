/*
 * Declares five application lifecycle callbacks matching those of an Android Application: create,
 * terminate, low memory, memory trim and configuration change.
 */
package com.mivaro.live.base.tga.core;

import android.content.res.Configuration;

/**
 * 基础life
 */
public interface ApplicationLife {

    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

}
