/*
 * Acts as the Application itself and forwards its lifecycle to registered logic objects after the
 * platform's own handling. onCreate calls super, then, if shouldLifecycler allows, stores itself
 * in the static field, runs init, the subclass's registerLogics and attachLogics, which sorts
 * logics by priority and gives each this Application, and finally calls onCreate on each. Other
 * callbacks call super first and then walk the same list.
 */
package com.mivaro.live.base.tga.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.res.Configuration;

import androidx.annotation.CallSuper;

import com.mivaro.live.base.tga.data.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础Application实现类
 */
public abstract class MdApplication extends Application implements MdApp {
    /**
     * Set only in onCreateApp, so getApplication returns null before onCreate or when
     * shouldLifecycler returns false.
     */
    public static Application application;

    /**
     * Created empty by init, which runs before registerLogics, so entries added there survive;
     * null before init, so forwarding does nothing then.
     */
    public ArrayList<LogicWrapper> logics;
    public Map<String, LogicWrapper> logicMap;


    public static Application getApplication() {
        return application;
    }

    /**
     * Calling it again replaces the lists and drops any logics already added.
     */
    public final void init() {
        DataManager.init(this);
        MdRouter.init(this, this);

        logics = new ArrayList<>();
        logicMap = new HashMap<>();
    }

    /**
     * 注册动态逻辑类
     */
    public abstract void registerLogics();

    public final void attachLogics() {
        if (logics == null || logics.size() <= 0) {
            return;
        }
        Collections.sort(logics);
        for (LogicWrapper wrapper : logics) {
            if (wrapper == null || wrapper.instance() == null) {
                continue;
            }
            wrapper.instance().setApplication(MdApplication.this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The super call runs before the shouldLifecycler check, so the platform callback happens
        // even when forwarding is off.
        super.onConfigurationChanged(newConfig);
        if (!shouldLifecycler()) {
            return;
        }
        if (logics == null || logics.size() <= 0) {
            return;
        }
        for (LogicWrapper wrapper : logics) {
            if (wrapper == null || wrapper.instance() == null) {
                continue;
            }
            wrapper.instance().onConfigurationChanged(newConfig);
        }
    }

    @CallSuper
    @Override
    public void onCreate() {
        super.onCreate();
        if (!shouldLifecycler()) {
            return;
        }
        onCreateApp();
    }

    public void onCreateApp() {
        // Set before init so that getApplication returns this instance by the time init and
        // registerLogics run.
        application = this;

        init();
        registerLogics();
        // Sorting here means onCreate and all later callbacks reach higher-priority logics first;
        // equal priorities keep registration order since the sort is stable.
        attachLogics();

        if (logics == null || logics.size() <= 0) {
            return;
        }
        for (LogicWrapper wrapper : logics) {
            if (wrapper == null || wrapper.instance() == null) {
                continue;
            }
            wrapper.instance().onCreate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (!shouldLifecycler()) {
            return;
        }

        if (logics == null || logics.size() <= 0) {
            return;
        }
        for (LogicWrapper wrapper : logics) {
            if (wrapper == null || wrapper.instance() == null) {
                continue;
            }
            wrapper.instance().onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (!shouldLifecycler()) {
            return;
        }
        if (logics == null || logics.size() <= 0) {
            return;
        }
        for (LogicWrapper wrapper : logics) {
            if (wrapper == null || wrapper.instance() == null) {
                continue;
            }
            wrapper.instance().onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (!shouldLifecycler()) {
            return;
        }
        if (logics == null || logics.size() <= 0) {
            return;
        }
        for (LogicWrapper wrapper : logics) {
            if (wrapper == null || wrapper.instance() == null) {
                continue;
            }
            wrapper.instance().onTrimMemory(level);
        }
    }


    @Override
    public boolean isHost(String processName) {
        return true;
    }

    @Override
    public ComponentName getLocalRouter() {
        return null;
    }

    /**
     * Returning false stops init, logic registration and all forwarding, leaving only the
     * Application super calls.
     */
    public boolean shouldLifecycler() {
        return true;
    }
}
