/*
 * Closes the ID card capture screen when cancel is tapped in the upload failure dialog, using the
 * context saved by the error listener.
 */
package com.mivaro.mobile.epa.snbankocr;

import android.view.View;

import com.sensetime.sample.common.idcard.util.STIDCardProxy;

/**
 * 上传失败放弃监听类
 */
public class IdCardCancelClickListener implements View.OnClickListener {
    private final IdCardUploadErrorListener errorListener;

    public IdCardCancelClickListener(IdCardUploadErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(View v) {
        STIDCardProxy.getInstance().close(errorListener.context);
    }
}
