/*
 * Tracks the app's activities and whether any of them is started, so callers can tell foreground
 * from background. Once registered with an Application, it counts activities that are started but
 * not yet stopped, and keeps a creation-ordered list of live activities. Listeners hear
 * onForeground when the count goes from zero to one and onBackstage when it returns to zero.
 * Activities and listeners are kept in copy-on-write lists, so iterating during a notification
 * sees a stable snapshot even if the list changes.
 */
package com.mivaro.live.base.tga.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.live.base.tga.util.CoreLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class: 监听Activity的生命周期，并弄清前后台区别：前台即界面可见，后台即界面不可见。
 */

public class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public static AppActivityLifecycleCallbacks instance;
    /**
     * Number of activities between onActivityStarted and onActivityStopped, where zero means none
     * is started.
     */
    public int mFinalCount;
    /**
     * Starts false, becomes true when the count drops to zero and false again when it rises to
     * one.
     */
    public boolean backstage;

    public List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Added on create and removed on destroy, so the last element is the most recently created
     * activity still alive.
     */
    public List<Activity> activities = new CopyOnWriteArrayList<>();

    public static AppActivityLifecycleCallbacks getInstance() {
        // Takes the class lock on every call and creates the shared instance the first time.
        synchronized (AppActivityLifecycleCallbacks.class) {
            if (instance == null) {
                instance = new AppActivityLifecycleCallbacks();
            }
            return instance;
        }
    }

    /**
     * Returns null when the list is empty; otherwise the newest created live activity, which need
     * not be the one currently in front.
     */
    public Activity getCurActivity() {
        int size = activities.size();
        return size <= 0 ? null : activities.get(size - 1);
    }

    public boolean isBackstage() {
        return backstage;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        CoreLog.d("onActivityCreated mFinalCount=" + mFinalCount);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A newly opened activity starts before the previous one stops, so switching screens takes
        // the count from 1 to 2 with no event, while returning from the home screen takes it from
        // 0 to 1 and fires onForeground.
        mFinalCount++;
        //如果mFinalCount ==1，说明是从后台到前台
        if (mFinalCount == 1) {
            backstage = false;
            CoreLog.d("后台回到了前台");
            //说明从后台回到了前台
            for (LifecycleListener listener : listeners) {
                if (listener != null) {
                    listener.onForeground(activity);
                }
            }
        }
        else if (mFinalCount == 2) {
            CoreLog.d("从上个播放页返回继续播放");

        }
        CoreLog.d("onActivityStarted mFinalCount=" + mFinalCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching zero marks the app as in the background and passes the activity just stopped to
        // each non-null listener.
        mFinalCount--;
        //如果mFinalCount ==0，说明是前台到后台
        if (mFinalCount == 0) {
            backstage = true;
            for (LifecycleListener listener : listeners) {
                if (listener != null) {
                    listener.onBackstage(activity);
                }
            }
        }
        CoreLog.d("onActivityStopped mFinalCount=" + mFinalCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The count is left alone here because onActivityStopped has already decremented it for
        // this activity.
        activities.remove(activity);
    }

    /**
     * Null listeners and listeners already present are ignored, so registering twice does not
     * produce duplicate callbacks.
     */
    public void regiestLifecycle(LifecycleListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * A null or unregistered listener is ignored.
     */
    public void unRegiestLifecycle(LifecycleListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public interface LifecycleListener {
        void onForeground(Activity activity);

        void onBackstage(Activity activity);
    }

}
