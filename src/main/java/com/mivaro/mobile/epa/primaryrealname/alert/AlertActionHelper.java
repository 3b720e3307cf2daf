/*
 * Turns a parsed RealNameAlert into UI and routes its button events. showAlert picks a toast, a
 * one-button dialog or a two-button dialog from showStyle. Each button's listener passes its event
 * string through dispatchEvent to handleButtonEvent, which does nothing, starts advanced real-name
 * authentication, or opens the mobile-info screen. Every method that starts UI first checks that
 * the activity is not destroyed.
 */
package com.mivaro.mobile.epa.primaryrealname.alert;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.advancedauth.ui.IAdvancedAuth;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;

public class AlertActionHelper {

    public static void showAlert(final Activity activity, final RealNameAlert alert){
        // Nothing is shown for a destroyed activity, a null alert or an empty message. Style 0,
        // which RealNameAlert falls back to, and any other unlisted style reach default and also
        // show nothing.
        if(!ActivityLifeCycleUtil.isActivityDestory(activity) && alert!=null && !TextUtils.isEmpty(alert.errorMessage)) {
            switch (alert.showStyle) {
                case 1:
                    ToastUtil.showMessage(activity, alert.errorMessage);
                    break;
                case 2:
                    // Style 2 shows a single-button dialog built from the left button fields,
                    // which RealNameAlert fills from the first accepted button.
                    CustomAlertDialog.showNoTitleRightBtn(activity.getFragmentManager(), alert.errorMessage, alert.leftButtonText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchEvent(activity, alert.leftButtonEvent);
                        }
                    }, false);
                    break;
                case 3:
                    // Style 3 wires the left and right fields to the two buttons. Either event
                    // string may still be empty if parsing accepted fewer than two buttons, and a
                    // click on that button then does nothing.
                    CustomAlertDialog.showNoTitleTwoBtn(activity.getFragmentManager(), alert.errorMessage, alert.leftButtonText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchEvent(activity, alert.leftButtonEvent);
                        }
                    }, alert.rightButtonText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchEvent(activity, alert.rightButtonEvent);
                        }
                    }, false);
                    break;
                default:
                    break;
            }
        }
    }

    public static void dispatchEvent(Activity activity, String event) {
        handleButtonEvent(activity, event);
    }

    public static void handleButtonEvent(Activity activity, String event) {
        // "cancel", "realauth" and any event not named below end here with no action; only
        // "advanceRealauth" and "updateMobile" start anything.
        if ("cancel".equals(event) || "realauth".equals(event)) {
            return;
        }
        if ("advanceRealauth".equals(event)) {
            startAdvancedRealName(activity);
        } else if ("updateMobile".equals(event)) {
            openMobileInfo(activity);
        }
    }

    public static void startAdvancedRealName(final Activity hostActivity) {
        if (ActivityLifeCycleUtil.isActivityDestory(hostActivity)) return;

        // Passes the shared Volley request controller's cookie store along with the configured
        // source type and channel code. The update callback is empty, so the auth result is not
        // handled here.
        AdvancedAuthHelper.instance.doAdvancedRealName(
                hostActivity,
                null,
                RealNameConfig.getSourceConfigType(),
                RealNameConfig.getChannelCode(),
                null,
                null,
                VolleyRequestController.getInstance().getCookieStore(),
                new AdvancedAuthHelper.INewAdvancedAuth() {
                    @Override
                    public void update(IAdvancedAuth.AuthResult authResult) {
                    }
                }
        );
    }

    public static void openMobileInfo(Activity activity) {
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) return;
        Intent intent = new Intent();
        // The target is named by a class-name string rather than a class literal, so it is
        // resolved only at run time; if no such activity is declared, startActivity throws
        // ActivityNotFoundException.
        intent.setClassName(activity, "com.mivaro.mobile.epa.account.mobilechange.MobileInfoActivity");
        activity.startActivity(intent);
    }
}
