/*
 * Reacts to a failed image upload by showing a dialog over the liveness activity with abandon and
 * retry buttons, whose listeners read back the util and channel code kept here.
 */
package com.mivaro.mobile.epa.advancedauth.faceCheck;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

class ImageUploadFailListener implements OSSUtils.IFail {

    final LivenessCheckUtil livenessCheckUtil;
    final String channelCode;

    ImageUploadFailListener(LivenessCheckUtil livenessCheckUtil, String channelCode) {
        this.livenessCheckUtil = livenessCheckUtil;
        this.channelCode = channelCode;
    }

    @Override
    public void fail(String errorMessage) {
        // Returns without a dialog when the liveness activity is destroyed, because its fragment
        // manager is needed to show one.
        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
            return;
        }
        CustomAlertDialog.showNoTitleTwoBtn(STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                "上传失败",
                "放弃",
                new UploadFailAbandonListener(this),
                "再试一次",
                new UploadFailRetryListener(this),
                false);
    }

}
