/*
 * Drives a set of registered logic objects through the application lifecycle without itself being
 * an Application; it takes one in its constructor. onCreate runs init, then the subclass's
 * initializeLogic to register logics, then attachLogics to sort them by priority and hand each the
 * application, and then calls onCreate on each. Later lifecycle calls walk the same sorted list,
 * skipping null entries, and all of them are gated by shouldLifecycler.
 */
package com.mivaro.live.base.tga.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.res.Configuration;

import androidx.annotation.CallSuper;

import com.mivaro.live.base.tga.data.DataManager;
import com.mivaro.live.base.tga.lifecycle.AppActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础Application实现类
 */
public abstract class MdAppImpl implements MdApp {
    /**
     * Static, so constructing a second instance replaces the application that every instance and
     * attachLogics use.
     */
    public static Application application;

    /**
     * Filled by registerApplicationLogic and sorted in place by attachLogics; null until init
     * runs, which makes registration and lifecycle forwarding no-ops before then.
     */
    public ArrayList<LogicWrapper> logics;
    public Map<String, LogicWrapper> logicMap;


    /**
     * Activity callbacks are registered here, at construction, so they are in place even if
     * onCreate is never called or shouldLifecycler returns false.
     */
    public MdAppImpl(Application context) {
        application = context;
        application.registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks.getInstance());
    }


    /**
     * Must run before initializeLogic. It creates the lists subclasses add to and replaces any
     * earlier ones.
     */
    public final void init() {
        DataManager.init(application);
        MdRouter.init(application, this);

        logics = new ArrayList<>();
        logicMap = new HashMap<>();
    }

    /**
     * Adds a logic at a priority (higher first); a second logic of the same class replaces the
     * first in the lookup map.
     */
    public void registerApplicationLogic(int priority, BaseApplicationLogic logic) {
        if (logic == null || logics == null) {
            return;
        }
        LogicWrapper wrapper = new LogicWrapper(logic, priority);
        logics.add(wrapper);
        // The list is not deduplicated, so both logics of one class still get every lifecycle
        // call.
        logicMap.put(logic.getClass().getName(), wrapper);
    }

    /**
     * 注册动态逻辑类
     */
    public abstract void initializeLogic();

    public final void attachLogics() {
        if (logics == null || logics.size() <= 0) {
            return;
        }
        // Collections.sort is stable, so logics of equal priority keep their registration order.
        Collections.sort(logics);
        for (LogicWrapper wrapper : logics) {
            if (wrapper == null || wrapper.instance() == null) {
                continue;
            }
            wrapper.instance().setApplication(application);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarding runs in list order, which is priority order only after attachLogics has
        // sorted it.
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
        if (!shouldLifecycler()) {
            return;
        }
        onCreateApp();
    }

    public void onCreateApp() {
        init();
        initializeLogic();
        attachLogics();

        // Each logic already has its application set before any onCreate runs, since attachLogics
        // finished first.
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
        // Every process name counts as host unless a subclass overrides this.
        return true;
    }

    @Override
    public ComponentName getLocalRouter() {
        return null;
    }

    public boolean shouldLifecycler() {
        return true;
    }
}
