/*
 * Failure callback for the camera ID card upload started by HSLoanActivity.sendNewIdRequest. Its
 * dialog goes on the ID capture activity held by STIDCardProxy. Cancel closes that proxy through
 * IdCancelClickListener, and retry calls sendNewIdRequest again with the stored request result and
 * UomBean, so the images are taken from the proxy afresh.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

public class IdFailHandler implements OSSUtils.IFail {
    public final HSLoanActivity activity;
    public final HSLoanPresenter.IAdvancedReqResult reqResult;
    public final UomBean uomBean;

    public IdFailHandler(HSLoanActivity activity, HSLoanPresenter.IAdvancedReqResult reqResult, UomBean uomBean) {
        this.activity = activity;
        this.reqResult = reqResult;
        this.uomBean = uomBean;
    }

    @Override
    public void fail(String errorMsg) {
        // The ID capture activity is checked because the dialog is attached to that activity's
        // fragment manager.
        if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity().getFragmentManager(),
                errorMsg,
                "取消",
                new IdCancelClickListener(this),
                "再试一次",
                new IdRetryClickListener(this),
                false);
    }
}
