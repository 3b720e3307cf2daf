/*
 * Opens RetrievePayPwdActivity from a find-method reply, like FindPayPwdObsesrver, but without
 * merchant order ids. Once the activity is confirmed alive, each path ends by dismissing the
 * ProgressView singleton. That holds for success, the missing-flags case and an error code. A
 * "0000" reply with find-method flags starts the screen for a result with the order id, the find
 * type and the quick-card and SMS extras. Any other reply shows a toast.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd.RetrievePayPwdActivity;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

public class FindWillPayPwdObsesrver implements NetDataListener<FindPayPwdMethodBean> {

    /**
     * Same value as FindPayPwdObsesrver's code, so a host activity sees one request code for both
     * flows.
     */
    public static final int REQUEST_CPODE = 11;
    public FragmentActivity activity = null;
    public boolean isMobilePayPwd = false;
    public String payOrderId;

    public FindWillPayPwdObsesrver(FragmentActivity activity) {
        this.activity = activity;
    }


    /**
     * Takes the order id before the flag, the reverse of FindPayPwdObsesrver's constructor.
     */
    public FindWillPayPwdObsesrver(FragmentActivity activity, String payOrderId, boolean isMobilePayPwd) {
        this.activity = activity;
        this.isMobilePayPwd = isMobilePayPwd;
        this.payOrderId = payOrderId;

    }

    @Override
    public void onUpdate(FindPayPwdMethodBean findPayPwdMethodBean) {


        // Returns before any dismissal, so the progress view is left to the caller when the
        // activity is destroyed.
        if (ActivityUtil.isActivityDestory(activity)) {
            return;
        }
        if ("0000".equals(findPayPwdMethodBean.getResponseCode())) {
            Intent intent = new Intent(activity, RetrievePayPwdActivity.class);
            if (!findPayPwdMethodBean.hasFindMethodFlags()) {
                ToastUtil.showMessage("服务器忙，请稍后再试");
                // Needed here because the return skips the dismissal at the end of the method.
                ProgressView.getInstance().dismissProgress();
                return;
            }
            // The card list is added only for quick-card replies with a non-null list.
            if (findPayPwdMethodBean.getIsQuickCard() && findPayPwdMethodBean.getCardBinItemList() != null) {
                intent.putExtra("cardList", findPayPwdMethodBean.getCardBinItemList());
            }

            intent.putExtra("payOrderId", payOrderId);

            // true gives "MobilePayPwd" and false gives "PayPwd" as findType.
            if (isMobilePayPwd) {
                intent.putExtra("findType", "MobilePayPwd");
            } else {
                intent.putExtra("findType", "PayPwd");
            }
            intent.putExtra("isQuickCard", findPayPwdMethodBean.getIsQuickCard());
            intent.putExtra("isSendSMS", findPayPwdMethodBean.getIsSendSMS());
            activity.startActivityForResult(intent, REQUEST_CPODE);

        } else {

            ToastUtil.showMessage(findPayPwdMethodBean.getResponseMsg());
        }
        // Runs after both the success branch and the error-toast branch.
        ProgressView.getInstance().dismissProgress();
    }


}
