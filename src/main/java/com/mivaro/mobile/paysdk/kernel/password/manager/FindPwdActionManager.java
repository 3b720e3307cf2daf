/*
 * Starts the find-password flow. Each to* method creates a fresh RetrievePayPwdNetDataHelper and
 * registers an observer that opens the retrieve screen. It then sends the find-method request for
 * the pay order. The first two methods use FindPayPwdObsesrver and also pass merchant order ids
 * and a loading-dismiss listener. The "Will" variants use FindWillPayPwdObsesrver, which dismisses
 * the shared progress view itself. findPayPwd goes straight to PayPwdSdkHelper.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;

public class FindPwdActionManager {

    /**
     * Replaced on every to* call, so it holds only the helper of the latest request.
     */
    public RetrievePayPwdNetDataHelper helper;

    public void toFindPayPwd(FragmentActivity activity, String payOrderId, String[] orderids, RetrievePayPwdNetDataHelper.LoadingDismissListener listener) {
        helper = new RetrievePayPwdNetDataHelper();
        // false makes the observer send the "PayPwd" find type; the same order ids go to both the
        // observer and the helper.
        helper.setFindMethodGetListener(new FindPayPwdObsesrver(activity, false, payOrderId, orderids));
        helper.setMerchantOrderIds(orderids);
        helper.sendFindMethodGet(payOrderId);
        helper.setLoadingDismissListener(listener);
    }

    public void toFindMobilePayPwd(FragmentActivity activity, String payOrderId, String[] orderids, RetrievePayPwdNetDataHelper.LoadingDismissListener listener) {
        helper = new RetrievePayPwdNetDataHelper();
        // true makes the observer send the "MobilePayPwd" find type.
        helper.setFindMethodGetListener(new FindPayPwdObsesrver(activity, true, payOrderId, orderids));
        helper.setMerchantOrderIds(orderids);
        helper.sendFindMethodGet(payOrderId);
        helper.setLoadingDismissListener(listener);
    }

    public void toFindWillPayPwd(FragmentActivity activity, String payOrderId) {
        helper = new RetrievePayPwdNetDataHelper();
        // No merchant order ids or dismiss listener here; the observer dismisses ProgressView on
        // its own.
        helper.setFindMethodGetListener(new FindWillPayPwdObsesrver(activity, payOrderId, false));
        helper.sendFindMethodGet(payOrderId);
    }

    public void toFindWillMobilePayPwd(FragmentActivity activity, String payOrderId) {
        helper = new RetrievePayPwdNetDataHelper();
        helper.setFindMethodGetListener(new FindWillPayPwdObsesrver(activity, payOrderId, true));
        helper.sendFindMethodGet(payOrderId);
    }

    public void findPayPwd(Activity activity, PayPwdSdkHelper.SNPayPwdListener listener) {
        PayPwdSdkHelper.findPayPwd(activity , listener);
    }
}
