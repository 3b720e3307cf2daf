/*
 * Upload failure handler for the live image upload. It shows a two-button dialog over the liveness
 * activity and keeps the presenter and success callback so a retry can repeat the same upload.
 */
package com.mivaro.mobile.epa.facecheck.presenter;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

public class UploadFailListener implements OSSUtils.IFail {
    public final FaceCheckPresenter presenter;
    public final OSSUtils.IOSSSuccess success;

    public UploadFailListener(FaceCheckPresenter faceCheckPresenter, OSSUtils.IOSSSuccess iossSuccess) {
        this.presenter = faceCheckPresenter;
        this.success = iossSuccess;
    }

    @Override
    public void fail(String msg) {
        // With the activity destroyed there is no screen for the dialog, so the failure is dropped
        // without notice.
        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {

            return;
        }

        // The message text is fixed and the msg argument is not shown. The give-up button reports
        // cancellation, and the try-again button repeats the upload.
        CustomAlertDialog.showNoTitleTwoBtn(
                STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                "上传失败",
                "放弃",
                new UploadFailCancelListener(this),
                "再试一次",
                new UploadFailRetryListener(this),
                false);
    }
}
