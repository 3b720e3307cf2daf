package com.mivaro.live.base.tga.core;

import android.content.ComponentName;
import android.content.res.Configuration;

/**
 * The application side of the router: which process is the host, the local router service of
 * this process, and the application lifecycle that is handed on to the registered logics.
 */
public interface MdApp {
    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

    boolean isHost(String processName);

    ComponentName getLocalRouter();
}
