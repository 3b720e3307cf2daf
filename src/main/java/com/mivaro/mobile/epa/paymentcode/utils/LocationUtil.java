/*
 * Reports whether the fine-location permission rationale should be shown, asking the permission
 * helper about whichever activity the lifecycle tracker marks as the one currently shown.
 */
package com.mivaro.mobile.epa.paymentcode.utils;

import android.Manifest;
import android.app.Activity;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl;
import com.mivaro.mobile.epa.kits.utils.PermissionUtil;

public class LocationUtil {

    /**
     * 用户权限禁止后，弹框提示提示用户是否开启权限
     *
     * @return true：弹框提示，false：用户选择了再也不提示了
     */
    public static boolean shouldShowRequestPermissionRationaleLocation() {
        Activity activity = ActivityLifecycleCallbackImpl.getInstance().getCurrentShowActivity();
        // A destroyed current activity yields false, the same answer as when the user chose never
        // to be asked again.
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return false;
        }
        return PermissionUtil.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
