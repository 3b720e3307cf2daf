/*
 * Null-safe checks for whether an activity or fragment is gone, counting a null or finishing
 * activity as destroyed.
 */
package com.mivaro.mobile.epa.permission.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

public class PermissionActivityLifeCycleUtil {


    public static boolean isActivityDestory(Context act) {
        // The cast picks the Activity overload, so this does not recurse; null returns true first.
        return act == null ? true : isActivityDestory((Activity) act);
    }

    public static boolean isFragmentDestory(Activity act, Fragment fragment) {
        return isActivityDestory(act) || fragment.isDetached();
    }

    /**
     * isDetached on framework fragments needs API 13, which this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static boolean isFragmentDestory(Activity act, android.app.Fragment fragment) {
        return isActivityDestory(act) || fragment.isDetached();
    }

    public static boolean isActivityDestory(Activity act) {
        return act == null || act.isFinishing();
    }
}
