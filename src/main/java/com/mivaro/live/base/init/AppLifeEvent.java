/*
 * Hooks for the host app: initializeLogic during setup, and onCreate with the Application.
 */
package com.mivaro.live.base.init;

import android.app.Application;

/**
 * desc: app相关初始化
 */

public interface AppLifeEvent {
    void initializeLogic();

    void onCreate(Application application);
}
