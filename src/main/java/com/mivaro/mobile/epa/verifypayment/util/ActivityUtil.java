/*
 * Small helpers that tell whether an activity or fragment is gone and send the user to the account
 * module's logon flow, showing a progress dialog first when given an activity.
 */
package com.mivaro.mobile.epa.verifypayment.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.accountmodule.accountdagger.AccountAutoLoginListener;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class ActivityUtil {
    public static boolean isActivityDestory(Activity activity) {
        // Counts a null or finishing activity as destroyed.
        return (activity == null || activity.isFinishing());
    }

    public static boolean isFragmentDestory(Activity activity, android.app.Fragment fragment) {
        // The fragment is dereferenced only when the activity is alive, so in that case it must be
        // non-null.
        return (isActivityDestory(activity) || fragment.isDetached());
    }

    public static boolean isFragmentDestory(Activity activity, Fragment fragment) {
        return (isActivityDestory(activity) || fragment.isDetached());
    }

    public static void needLogon(Context context) {
        // The dialog needs an Activity, so a plain Context goes straight to the logon call.
        if (context instanceof Activity) {
            ProgressViewDialog.getInstance().showProgressDialog((Activity) context);
        }
        EPAModule.getIntance(context).getAccount_interface().gotoNeedLogon(context);
    }

    public static void needLogon(Context context, String flag) {
        if (context instanceof Activity) {
            ProgressViewDialog.getInstance().showProgressDialog((Activity) context);
        }
        EPAModule.getIntance(context).getAccount_interface().gotoNeedLogon(context, new AccountAutoLoginListener() {

        });
    }
}
