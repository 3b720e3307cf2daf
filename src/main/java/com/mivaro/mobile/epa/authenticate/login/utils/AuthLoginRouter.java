/*
 * Starts activities for the login flow through several openActivity overloads that take an Intent,
 * a Class or a class name. The ForResult variants start an activity only when the context is an
 * Activity. openRegister opens BindInputFragment inside ContainerActivity. openRiskVerify opens
 * RiskVerifyActivity with a bundle of extras.
 */
package com.mivaro.mobile.epa.authenticate.login.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.authenticate.login.activity.ContainerActivity;
import com.mivaro.mobile.epa.authenticate.login.activity.RiskVerifyActivity;
import com.mivaro.mobile.epa.authenticate.login.fragment.BindInputFragment;

public class AuthLoginRouter {
    public static void openActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        openActivity(context, intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
     * context, such as an application context. Of these overloads, only this one adds it.
     */
    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        openActivity(context, intent);
    }

    /**
     * ComponentName(context, cls) resolves the class name within the context's own package.
     */
    public static void openActivity(Context context, String cls) {
        Intent intent = new Intent();
        ComponentName componentName=new ComponentName(context, cls);
        intent.setComponent(componentName);
        openActivity(context, intent);
    }

    public static void openActivityForResult(Context context, String cls, int requestCode) {
        Intent intent = new Intent();
        ComponentName componentName=new ComponentName(context, cls);
        intent.setComponent(componentName);
        // With a non-Activity context nothing is started and no error is raised, because only an
        // Activity can receive a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void openActivityForResult(Context context, Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void openRegister(Activity activity, Bundle bundle) {
        ContainerActivity.start(activity, BindInputFragment.class, bundle, 0);
    }

    /**
     * Goes through the Bundle overload, so a non-Activity context still works.
     */
    public static void openRiskVerify(Context context, Bundle bundle) {
        openActivity(context, RiskVerifyActivity.class, bundle);
    }
}
