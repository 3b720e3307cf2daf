package com.mivaro.easypromotion.floatview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows which activity is in front, so the floating view can move into it; the builder's
 * filtered activities get no floating view.
 */
public class FloatLifecycle implements Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> current = new WeakReference<>(null);
    private Listener listener;

    public interface Listener {
        void onShow(Activity activity);

        void onHide(Activity activity);
    }

    public FloatLifecycle bind(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
        return this;
    }

    public void unbind(Application application) {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    /** True when the builder filters this activity's class out. */
    public static boolean isFiltered(Activity activity) {
        FloatWindow.Builder builder = FloatWindow.getBuilder();
        if (builder == null || builder.filterActivities == null || activity == null) {
            return false;
        }
        for (Class<? extends Activity> c : builder.filterActivities) {
            if (c != null && c.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
        if (listener != null) {
            listener.onShow(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (listener != null) {
            listener.onHide(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
