/*
 * Holds process-wide static listeners for password verification. goToVerifyPaymentPwd stores the
 * result listener and opens the password screen with scene and action extras. The screen then
 * reports through these static fields and clears them when it is destroyed.
 */
package com.mivaro.mobile.epa.verifypayment;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.epa.verifypayment.activity.VerifyPaymentPwdActivity;
import com.mivaro.mobile.epa.verifypayment.listener.OuterDelegateListener;

public class VerifyPaymentProxy {

    /**
     * Must be set before the password screen starts, because every result path on that screen
     * dereferences it without a null check.
     */
    public static IVerifyPayment listener;
    /**
     * Optional: when it is null, the password screen falls back to its own reset flow.
     */
    public static OuterDelegateListener outerDelegateListener;

    public static void goToVerifyPaymentPwd(Activity activity, IVerifyPayment deleteListener, String tScene, String tAction) {
        listener = deleteListener;
        Intent intent = new Intent(activity, VerifyPaymentPwdActivity.class);
        intent.putExtra("scene", tScene);
        intent.putExtra("action", tAction);
        activity.startActivity(intent);
    }

    public static void setOuterDelegateListener(OuterDelegateListener delegateListener) {
        outerDelegateListener = delegateListener;
    }

}
