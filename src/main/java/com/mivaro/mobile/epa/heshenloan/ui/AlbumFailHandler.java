/*
 * Failure callback for uploading ID card images picked from the album. It dismisses the progress
 * dialog and shows a two-button dialog on HSLoanActivity. The retry button works through
 * AlbumRetryClickListener and calls sendNewIdByAlbumRequest again with the request result, UomBean
 * and image bytes stored here.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

public class AlbumFailHandler implements OSSUtils.IFail {
    public final HSLoanActivity activity;
    public final HSLoanPresenter.IAdvancedReqResult reqResult;
    public final UomBean uomBean;
    /**
     * Both image arrays are kept so that a retry uploads exactly the same bytes as the attempt
     * that failed.
     */
    public final byte[] frontBytes;
    public final byte[] backBytes;

    public AlbumFailHandler(HSLoanActivity activity, HSLoanPresenter.IAdvancedReqResult reqResult, UomBean uomBean, byte[] frontBytes, byte[] backBytes) {
        this.activity = activity;
        this.reqResult = reqResult;
        this.uomBean = uomBean;
        this.frontBytes = frontBytes;
        this.backBytes = backBytes;
    }

    @Override
    public void fail(String errorMsg) {
        // Returns early when ActivityLifeCycleUtil reports the activity as destroyed, so no dialog
        // is shown on it.
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // The cancel button gets a null listener here, while the liveness and camera ID handlers
        // pass one that closes their capture screen.
        CustomAlertDialog.showNoTitleTwoBtn(activity.getFragmentManager(),
                errorMsg,
                "取消",
                null,
                "再试一次",
                new AlbumRetryClickListener(this),
                false);
    }
}
