package com.mivaro.statistics.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells its listener when the app comes to the foreground (first started activity) and goes to
 * the background (last one stopped), and keeps the page in front for ConnectionInfo.
 */
public final class ActivityLifecycleHelper {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static final ActivityLifecycleHelper INSTANCE = new ActivityLifecycleHelper();

    public Listener listener;
    public int startedCount;

    public static ActivityLifecycleHelper getInstance() {
        return INSTANCE;
    }

    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (INSTANCE.startedCount++ == 0 && INSTANCE.listener != null) {
                INSTANCE.listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ConnectionInfo.getInstance().onPageShown(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (INSTANCE.startedCount > 0 && --INSTANCE.startedCount == 0 && INSTANCE.listener != null) {
                INSTANCE.listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private ActivityLifecycleHelper() {
    }
}
