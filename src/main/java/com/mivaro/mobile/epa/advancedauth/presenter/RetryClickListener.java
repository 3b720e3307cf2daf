/*
 * Click handler for the "再试一次" button: it resends the face request with the arguments captured in
 * the RetryErrorListener. The resend creates a fresh RetryErrorListener, so a repeated failure
 * shows the dialog again.
 */
package com.mivaro.mobile.epa.advancedauth.presenter;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final RetryErrorListener retryErrorListener;

    public RetryClickListener(RetryErrorListener retryErrorListener) {
        this.retryErrorListener = retryErrorListener;
    }

    @Override
    public void onClick(View v) {
        //重试发起人脸认证请求
        retryErrorListener.presenter.sendAuthSTRequest(retryErrorListener.bean, retryErrorListener.activity, retryErrorListener.authSourceNo,
                retryErrorListener.imageObjectId, retryErrorListener.listener);
    }
}
