/*
 * Handles a network error from the face verification request by showing the error message in a
 * dialog over the liveness activity with abandon and retry buttons, then hides the progress
 * spinner.
 */
package com.mivaro.mobile.epa.advancedauth.faceCheck;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

class FaceVerifyErrorListener implements Response.ErrorListener {

    /**
     * These are kept for the button listeners: retry resends verification with all three values,
     * and abandon closes the screen using the util's context.
     */
    final LivenessCheckUtil livenessCheckUtil;
    final String channelCode;
    final String imageBest;

    FaceVerifyErrorListener(LivenessCheckUtil livenessCheckUtil, String channelCode, String imageBest) {
        this.livenessCheckUtil = livenessCheckUtil;
        this.channelCode = channelCode;
        this.imageBest = imageBest;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Returns early once the liveness activity is destroyed, because the dialog is shown
        // through its fragment manager.
        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
            return;
        }
        CustomAlertDialog.showNoTitleTwoBtn(STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                VolleyErrorHelper.getMessage(error),
                "放弃",
                new FaceVerifyAbandonListener(this),
                "再试一次",
                new FaceVerifyRetryListener(this),
                false);
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }
}
