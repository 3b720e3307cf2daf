/*
 * Failure callback for the liveness face image upload started by HSLoanActivity.sendAuthRequest.
 * Its dialog goes on the liveness activity that STLiveProxy currently holds, not on
 * HSLoanActivity. The cancel button closes that proxy, and the retry button runs sendAuthRequest
 * again with the stored UomBean.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

public class AuthFailHandler implements OSSUtils.IFail {
    public final HSLoanActivity activity;
    public final UomBean uomBean;

    public AuthFailHandler(HSLoanActivity activity, UomBean uomBean) {
        this.activity = activity;
        this.uomBean = uomBean;
    }

    @Override
    public void fail(String errorMsg) {
        // The liveness activity is checked, not the loan activity, because the dialog is attached
        // to the liveness activity's fragment manager.
        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        CustomAlertDialog.showNoTitleTwoBtn(STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                errorMsg,
                "取消",
                new CancelClickListener(this),
                "再试一次",
                new RetryClickListener(this),
                false);
    }
}
