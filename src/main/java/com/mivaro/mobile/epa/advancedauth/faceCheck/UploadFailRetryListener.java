/*
 * Handles the retry button of the upload-failure dialog: it shows the progress spinner over the
 * liveness activity and uploads the captured image again for the same channel code, reading the
 * image afresh from the proxy.
 */
package com.mivaro.mobile.epa.advancedauth.faceCheck;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

class UploadFailRetryListener implements View.OnClickListener{

    private final ImageUploadFailListener listener;

    UploadFailRetryListener(ImageUploadFailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
        LivenessCheckUtil.uploadLivenessImages(listener.livenessCheckUtil, listener.channelCode);
    }

}
