/*
 * Opens CommonWapActivity with url and title extras and tests whether an activity or fragment can
 * still be used. It also sends the user to the app's system settings page through
 * AndroidSystemFactory and reports background state from ActivityLifecycleCallbackImpl.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.ActivityLifecycleCallbackImpl;
import com.mivaro.mobile.paysdk.kernel.system.AndroidSystemFactory;
import com.mivaro.mobile.paysdk.kernel.wap.CommonWapActivity;

/**
 * Activity跳转及状态判断
 */
public class ActivityUtil {
    /**
     * Uses a fixed help-center page title as the "defTitle" extra.
     */
    public static void RouteToH5(Activity activity, String url) {
        Intent payWapIntent = new Intent(activity, CommonWapActivity.class);
        payWapIntent.putExtra("url", url);
        payWapIntent.putExtra("defTitle", "帮助中心");
        activity.startActivity(payWapIntent);
    }

    /**
     * The caller's title goes into "defTitle" as given.
     */
    public static void RouteToH5(Activity activity, String url, String title) {
        Intent payWapIntent = new Intent(activity, CommonWapActivity.class);
        payWapIntent.putExtra("url", url);
        payWapIntent.putExtra("defTitle", title);
        activity.startActivity(payWapIntent);
    }

    /**
     * Returns true when the activity is null or already finishing.
     */
    public static boolean isActivityDestory(Activity activity) {
        boolean bActivityIsNull = (activity == null);
        boolean isActivityFinishing = false;
        if (!bActivityIsNull) {
            isActivityFinishing = activity.isFinishing();
        }
        return bActivityIsNull || isActivityFinishing;

    }

    public static boolean isFragmentDestory(Activity activity, Fragment fragment) {

        // The fragment is only read when the activity is still live, so it must be non-null in
        // that case.
        return isActivityDestory(activity) || fragment.isDetached();
    }

    /**
     * 跳转到应用程序详情界面
     */
    public static void jumpToSysAppDetail(Activity activity) {

        // A fresh system object is chosen per call from the device manufacturer, and it decides
        // which settings screen opens.
        AndroidSystemFactory.findAndroidSystem().jumpToSettings(activity);

    }

    /**
     * 判断应用是否在后台
     */
    public static boolean isAppBackground() {
        // Returns the inverse of the lifecycle tracker's foreground flag and logs each answer.
        boolean isForeground = ActivityLifecycleCallbackImpl.getInstance().isForeground();
        if (isForeground) {
            LogUtils.logDebugChunked("isAppBackground", "isAppBackground:" + false);
            return false;
        } else {
            LogUtils.logDebugChunked("isAppBackground", "isAppBackground:" + true);
            return true;
        }
    }
}
