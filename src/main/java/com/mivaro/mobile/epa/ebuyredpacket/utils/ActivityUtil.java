/*
 * Static helpers that report whether an activity or fragment is gone and start a login for the
 * current channel. The lifecycle checks guard UI work started from async callbacks. The login
 * helpers pick the EPA account module or the host callback based on EbuyRedPacketEntryHelp.
 */
package com.mivaro.mobile.epa.ebuyredpacket.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.accountmodule.accountdagger.AccountAutoLoginListener;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class ActivityUtil {
    /**
     * Counts an activity as gone when it is null or already finishing. It does not check whether
     * the activity is destroyed.
     */
    public static boolean isActivityDestory(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The activity is checked first. A null or finishing activity returns true before the fragment
     * is touched, but a live activity with a null fragment throws.
     */
    public static boolean isFragmentDestory(Activity activity, Fragment fragment) {
        if (isActivityDestory(activity)
                || fragment.isDetached()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as the support-library overload, for platform fragments.
     */
    public static boolean isFragmentDestory(Activity activity, android.app.Fragment fragment) {
        if (isActivityDestory(activity)
                || fragment.isDetached()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The EPA channel shows a progress dialog and opens the account module's login. Other channels
     * ask the host, and only when context is an Activity. The toast shows only when isSuccess is true.
     */
    public static void needLogon(Context context) {
        if (EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
            if (context instanceof Activity) {
                ProgressViewDialog.getInstance().showProgressDialog((Activity) context);
            }
            // Runs even when context is not an Activity; in that case no progress dialog is shown
            // first.
            EPAModule.getIntance(context).getAccount_interface().gotoNeedLogon(context);
        } else {
            if (context instanceof Activity) {
                EbuyRedPacketEntryHelp.getInstance().onNeedLogin((Activity) context, new EbuyRedPacketProxy.OnExternalCallBackResult() {
                    @Override
                    public void onCallBackResult(boolean isSuccess) {
                        if (isSuccess) {
                            ToastUtil.showMessage("登陆成功，请重试~");
                        }
                    }
                });
            }


        }
    }

    /**
     * Goes straight to the account module login with no channel check. It shows the progress
     * dialog first only when context is an Activity.
     */
    public static void needLogon(Context context, String source) {
        if (context instanceof Activity) {
            ProgressViewDialog.getInstance().showProgressDialog((Activity) context);
        }
        EPAModule.getIntance(context).getAccount_interface().gotoNeedLogon(context, new AccountAutoLoginListener() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }

            @Override
            public void cancel() {

            }
        });
    }

}
