/*
 * Handles the retry button of the face-upload error dialog by resending the failed request.
 */
package com.mivaro.mobile.epa.heshenloan.presenter;

import android.view.View;

/**
 * 自定义dialog点击再试一次监听器
 */
public class RetryClickListener implements View.OnClickListener {

    public final LivenessErrorListener errorListener;

    public RetryClickListener(LivenessErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(View v) {
        // Rebuilds the request from the stored arguments; a further failure creates a new
        // LivenessErrorListener and dialog.
        errorListener.presenter.sendAuthSTRequest(errorListener.activity, errorListener.authSourceNo, errorListener.faceObjectId, errorListener.listener, errorListener.uomBean);
    }
}
