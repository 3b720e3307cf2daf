/*
 * Retry button for the upload failure dialog: it shows the progress dialog and repeats the image
 * upload with the original success callback.
 */
package com.mivaro.mobile.epa.facecheck.presenter;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class UploadFailRetryListener implements View.OnClickListener {
    public final UploadFailListener listener;

    public UploadFailRetryListener(UploadFailListener uploadFailListener) {

        this.listener = uploadFailListener;
    }

    @Override
    public void onClick(View v) {
        ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
        // Passing the same success callback means a retried upload continues exactly as the first
        // attempt would have.
        listener.presenter.toOss(listener.success);
    }
}
