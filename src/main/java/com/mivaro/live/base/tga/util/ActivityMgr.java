package com.mivaro.live.base.tga.util;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The open activities of the live SDK, newest last (held weakly).
 */
public class ActivityMgr {
    private static Application context;
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

    public static void setContext(Application application) {
        context = application;
    }

    public static Application getContext() {
        return context;
    }

    public static synchronized void addActivity(Activity activity) {
        if (activity != null) {
            ACTIVITIES.add(new WeakReference<>(activity));
        }
    }

    public static synchronized void destroyActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = ACTIVITIES.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    public static synchronized Activity getTopActivity() {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : ACTIVITIES) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        ACTIVITIES.clear();
    }
}
