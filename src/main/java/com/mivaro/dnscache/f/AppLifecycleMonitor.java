package com.mivaro.dnscache.f;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import com.mivaro.dnscache.util.DnsLogger;

/**
 * Follows whether the app has a started activity. The app counts as in the foreground until its
 * last started activity stops (the SDK usually registers while the first activity is already up).
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();

    public interface AppLifecycleCallback {
        void onForeground();

        void onBackground();
    }

    private volatile boolean background = false;
    private int startedCount = 0;
    private final Set<Activity> countedActivities = new HashSet<>();
    private boolean registered = false;
    private AppLifecycleCallback callback;

    public static AppLifecycleMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, AppLifecycleCallback callback) {
        this.callback = callback;
        if (registered || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
            registered = true;
        } else {
            DnsLogger.logWarn("AppLifecycleMonitor: no Application to register with");
        }
    }

    public boolean isBackground() {
        return background;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppLifecycleCallback cb;
        synchronized (this) {
            if (countedActivities.add(activity)) {
                startedCount++;
            }
            if (!background) {
                return;
            }
            background = false;
            cb = callback;
        }
        if (cb != null) {
            cb.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppLifecycleCallback cb;
        synchronized (this) {
            if (countedActivities.remove(activity)) {
                startedCount = Math.max(0, startedCount - 1);
            }
            if (startedCount > 0 || background) {
                return;
            }
            background = true;
            cb = callback;
        }
        if (cb != null) {
            cb.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
