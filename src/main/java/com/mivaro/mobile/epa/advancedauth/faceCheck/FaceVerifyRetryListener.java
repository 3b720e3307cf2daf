/*
 * Handles the retry button of the failed-verification dialog: it shows the progress spinner and
 * resends the face verification with the same channel code and image reference, without uploading
 * the image again.
 */
package com.mivaro.mobile.epa.advancedauth.faceCheck;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

class FaceVerifyRetryListener implements View.OnClickListener {

    private final FaceVerifyErrorListener listener;

    FaceVerifyRetryListener(FaceVerifyErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
        LivenessCheckUtil.verifyFace(listener.livenessCheckUtil, listener.channelCode, listener.imageBest);
    }
}
