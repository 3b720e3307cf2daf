/*
 * Process-wide switch for HTTP capture. A lazily created singleton holds the flag that
 * HttpCaptureInterceptor checks on each request and response, and it can register itself for
 * activity lifecycle events. Instance creation locks on the class, while the flag and init are
 * synchronized on the instance.
 */
package com.lidroid.snim.xutils.httpcapture;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class HttpCaptureManager implements Application.ActivityLifecycleCallbacks {
    private static HttpCaptureManager sInstance;

    public static HttpCaptureManager getInstance() {
        synchronized (HttpCaptureManager.class) {
            if (sInstance == null) {
                sInstance = new HttpCaptureManager();
            }
            return sInstance;
        }

    }

    private boolean mIsInitialized = false;

    private Application mApplication;

    /**
     * 是否开启记录请求
     */
    private boolean mIsEnableActivityFloatView = false;

    /**
     * Only the first call stores the application and registers the callbacks. Later calls return
     * at once, even with another application, so the callbacks are never registered twice.
     */
    public synchronized void init(Application application) {
        if (mIsInitialized) {
            return;
        }
        mIsInitialized = true;
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Recording starts off, and a change takes effect on the next request or response the
     * interceptor handles.
     */
    public synchronized void setIsEnableActivityFloatView(boolean enable) {
        mIsEnableActivityFloatView = enable;
    }

    public synchronized boolean isEnableActivityFloatView() {
        return mIsEnableActivityFloatView;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!activity.getClass().getName().equals(HttpCaptureRecordActivity.class.getName())) {
            activity.getParent();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
