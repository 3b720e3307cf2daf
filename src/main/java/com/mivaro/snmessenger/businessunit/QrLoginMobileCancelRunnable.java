/*
 * Tells the server that the phone cancelled a QR login for the given uuid and system code. The
 * call's result is ignored, no login check is made and no Handler is notified.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 功能描述：扫码登录：手机取消授权
 */

public class QrLoginMobileCancelRunnable extends BusinessRunnable {

    private static final String TAG = QrLoginMobileCancelRunnable.class.getSimpleName();

    private String mUuid;
    private String mSystemCode;

    public QrLoginMobileCancelRunnable(String uuid, String systemCode) {
        this.mUuid = uuid;
        this.mSystemCode = systemCode;
    }

    @Override
    public void run() {
        HttpExecutorManager.qrLoginMobileCancel(mUuid, mSystemCode);
    }

}
