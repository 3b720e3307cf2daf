/*
 * Decides whether an activity or fragment should be treated as gone: null, finishing or destroyed
 * activities count, and so do null or detached fragments.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

/**
 * 与activity的生命周期相关的一些static 方法
 */
public class ActivityLifeCycleUtil {

    /**
     * 判断Activity是否Destroy
     * @param context 这里传入context，但是一定要是Activity类型的
     * @return 传入的context如果是null， 那么直接返回true
     */
    public static boolean isActivityDestory(Context context){
        if(context == null){
            return true;
        }
        // A context that is not an Activity throws ClassCastException here.
        return isActivityDestory((Activity) context);
    }


    /**
     * 判断Fragment是否Destroy
     */
    public static boolean isFragmentDestory(Activity activity, Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        // The fragment counts as gone when its host activity does, even if the fragment is still
        // attached.
        return isActivityDestory(activity) || fragment.isDetached();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static boolean isFragmentDestory(Activity activity, android.app.Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        return isActivityDestory(activity) || fragment.isDetached();
    }

    /**
     * 判断Activity是否Destroy
     */
    public static boolean isActivityDestory(Activity activity) {
        if (activity == null) {
            return true;
        }
        // isDestroyed() exists only from API 17, so older devices rely on isFinishing() alone.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                && activity.isDestroyed()) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return false;
    }
}
