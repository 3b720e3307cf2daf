/*
 * Handles the give-up button on the upload failure dialog by closing the liveness screen and
 * reporting a cancelled result to the shared liveness callback.
 */
package com.mivaro.mobile.epa.facecheck.presenter;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.facecheck.FaceCheckResult;
import com.mivaro.mobile.epa.facecheck.FaceCheckUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;

public class UploadFailCancelListener implements View.OnClickListener {
    public final UploadFailListener listener;

    public UploadFailCancelListener(UploadFailListener uploadFailListener) {

        this.listener = uploadFailListener;
    }

    @Override
    public void onClick(View v) {
        // Closing is skipped if the liveness activity is already destroyed, but CANCEL is still
        // reported, so the caller always learns the check ended.
        if (!ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
            STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
        }
        FaceCheckUtil.instance.iLivenessCheck.update(FaceCheckResult.CANCEL, "");
    }
}
