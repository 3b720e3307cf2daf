/*
 * Tracks whether the app is in the foreground and which activity was last created or resumed. The
 * state changes only through lifecycle callbacks, so it means something only once this instance is
 * registered with the Application. Foreground comes from a count of started activities: any resume
 * sets it, and it clears only when the count returns to zero.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 这里记录一些 App的状态；（是否在前台，当前正在显示的Activity等）
 */
public final class ActivityLifecycleCallbackImpl implements Application.ActivityLifecycleCallbacks  {
    public static ActivityLifecycleCallbackImpl instance;

    /**
     * Number of activities between onStart and onStop; raised in onActivityStarted and lowered in
     * onActivityStopped.
     */
    public int startedCount = 0;
    public boolean foreground = false;
    /**
     * A strong reference. onActivityDestroyed clears it only when the destroyed activity is this
     * same one.
     */
    public Activity currentActivity;

    public ActivityLifecycleCallbackImpl() {
    }

    public static ActivityLifecycleCallbackImpl getInstance() {
        if(instance == null) {
            synchronized (ActivityLifecycleCallbackImpl.class) {
                if(instance == null) {
                    instance = new ActivityLifecycleCallbackImpl();
                }
            }
        }
        return instance;
    }


    /**
     * 获取当前在前台显示的Activity的ClassName,如果没有展示的Activity，
     * 返回空字符串
     */
    public String getCurrentActivityClassName(){
       if (currentActivity != null){
          return  currentActivity.getClass().getName();
       }else {
           return "";
       }
    }


    /**
     * 获取最近创建或恢复的Activity
     * @return 返回记录的Activity，该Activity销毁后返回null
     */
    public Activity getCurrentShowActivity(){
        return currentActivity;
    }

    /**
     * 判断APP是否在前台运行
     */
    public boolean isForeground(){
        return  foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        LogUtils.d("ActivityLifecycleCallbackImpl","onActivityCreated:" + activity.getClass().getSimpleName() + "  isForeground:" + foreground);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        LogUtils.d("ActivityLifecycleCallbackImpl","onActivityStarted:" + activity.getClass().getSimpleName() + "  isForeground:" + foreground);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Pausing does not clear foreground, so moving from one activity to another keeps the app
        // in the foreground.
        foreground = true;
        currentActivity = activity;
        LogUtils.d("ActivityLifecycleCallbackImpl","onActivityResumed:" + activity.getClass().getSimpleName() + "  isForeground:" + foreground);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.d("ActivityLifecycleCallbackImpl","onActivityPaused:" + activity.getClass().getSimpleName() + "  isForeground:" + foreground);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A starts (count 1), B starts (2), A stops (1) and the app stays in the
        // foreground; B then stops (0) and foreground becomes false.
        --startedCount;
        if(startedCount == 0){
         // 所有Activity都已stop，应用进入后台
            foreground = false;
        }
        LogUtils.d("ActivityLifecycleCallbackImpl","onActivityStopped:" + activity.getClass().getSimpleName() + "  isForeground:" + foreground);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.d("ActivityLifecycleCallbackImpl","onActivitySaveInstanceState:" + activity.getClass().getSimpleName() + "  isForeground:" + foreground);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps the destruction of a background activity from clearing the
        // activity now shown.
        if(currentActivity == activity) {
            currentActivity = null;
        }
        LogUtils.d("ActivityLifecycleCallbackImpl","onActivityDestroyed:" + activity.getClass().getSimpleName() + "  isForeground:" + foreground);

    }
}
