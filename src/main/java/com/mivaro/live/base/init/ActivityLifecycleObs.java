/*
 * Observes the lifecycle of every activity in the application. It keeps ActivityMgr's list of
 * activities current, requests the permissions a BaseActivity declares whenever it starts, and
 * tracks whether the app was last resumed or paused. state is static, so isBackground can be read
 * without an instance. background holds the same information for each observer.
 */
package com.mivaro.live.base.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selterel.authority.utils.PermissionCheck;
import com.selterel.base.androidcomponent.base.BaseActivity;
import com.mivaro.live.base.tga.util.ActivityMgr;
import com.selterel.utils.android.PluLog;

/**
 * desc: 基础库的生命周期监听
 */
public class ActivityLifecycleObs implements Application.ActivityLifecycleCallbacks {

    /**
     * STATE_NORMAL is only the initial value of state, and no callback sets it back.
     */
    public static final int STATE_NORMAL = 0, STATE_BACK_TO_FRONT = 1, STATE_FRONT_TO_BACK = 2;
    public boolean background;
    public static int state;


    public static boolean isBackground() {
        // Returns true after any pause, including one activity handing over to another, until the
        // next resume. Before the first resume or pause, state is STATE_NORMAL and this returns
        // false.
        return state == STATE_FRONT_TO_BACK;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities are added here and again on every resume, so ActivityMgr receives the same
        // activity more than once.
        ActivityMgr.addActivity(activity);
        PluLog.e("onActivityCreated  : " + activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PluLog.e("onActivityStarted current background" + background);
        if (activity instanceof BaseActivity) {
            String[] permissions = ((BaseActivity) activity).requiredPermissions();
            if (permissions != null && permissions.length > 0) {
                // Runs on every start, including when the activity returns from the background. A
                // null or empty list skips the request.
                PermissionCheck.requestPermissionList(activity, null, 1, permissions);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PluLog.e("onActivityResumed 前台 ----");
        ActivityMgr.addActivity(activity);
        state = STATE_BACK_TO_FRONT;
        background = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PluLog.d("onActivityPaused 后台 ----");
        state = STATE_FRONT_TO_BACK;
        background = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PluLog.e("onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityMgr.destroyActivity(activity);
    }

    public void onTrimMemory(int level) {
    }

}
