/*
 * Repeats the ID card upload from the failure dialog's retry button with the error listener's
 * saved arguments. The images are read again from the shared util's fields, so no new capture is
 * needed.
 */
package com.mivaro.mobile.epa.snbankocr;

import android.view.View;

/**
 * 上传失败重试监听类
 */
public class IdCardRetryClickListener implements View.OnClickListener {
    private final IdCardUploadErrorListener errorListener;

    public IdCardRetryClickListener(IdCardUploadErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(View v) {
        errorListener.util.uploadIdCardImages(errorListener.context,
                errorListener.ucWebView, errorListener.webView, errorListener.json);
    }
}
