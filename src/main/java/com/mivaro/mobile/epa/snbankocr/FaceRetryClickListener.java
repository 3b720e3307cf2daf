/*
 * Re-sends the face image upload when the retry button of the failure dialog is tapped. It passes
 * the same activity, WebViews, JSON string and liveness result that the failed request used, all
 * read from the error listener.
 */
package com.mivaro.mobile.epa.snbankocr;

import android.view.View;

/**
 * 上传失败重试监听类
 */
public class FaceRetryClickListener implements View.OnClickListener {
    private final FaceUploadErrorListener errorListener;

    public FaceRetryClickListener(FaceUploadErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(View v) {
        errorListener.util.uploadFacePicRequest(errorListener.activity, errorListener
                .ucWebView, errorListener.webView, errorListener.json, errorListener
                .value);
    }
}
