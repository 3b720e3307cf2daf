/*
 * Sends the face-recognition step of a QR login for one uuid as a fire-and-forget HTTP call. The
 * result is not read and nothing is reported to a caller.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 功能描述：扫码登录：人脸识别
 */

public class QrLoginFaceRecognitionRunnable extends BusinessRunnable {

    private static final String TAG = QrLoginFaceRecognitionRunnable.class.getSimpleName();

    private String mUuid;

    public QrLoginFaceRecognitionRunnable(String uuid) {
        this.mUuid = uuid;
    }

    @Override
    public void run() {
        HttpExecutorManager.qrLoginFaceRecognition(mUuid);
    }

}
