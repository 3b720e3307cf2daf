/*
 * Reports the phone's scan of a QR login code to the server and relays the outcome: 355 on code 0,
 * otherwise 356 with a text message. Unlike the authorize steps, it does not check the login state
 * first, and it sends the failure message for every system code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.QrLoginMobileScanEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：扫码登录：手机扫码
 */

public class QrLoginMobileScanRunnable extends BusinessRunnable {

    private static final String TAG = QrLoginMobileScanRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mUuid;
    private String mSystemCode;

    public QrLoginMobileScanRunnable(Handler handler, String uuid, String systemCode) {
        this.mHandler = handler;
        this.mUuid = uuid;
        this.mSystemCode = systemCode;
    }

    @Override
    public void run() {
        // The text is read from the application context because no Context is passed in. It is
        // kept as the message when the response is null.
        String message = SnApp.getAppContext().getString(R.string.qr_login_result_network_error);
        QrLoginMobileScanEntity entity = HttpExecutorManager.qrLoginMobileScan(mUuid, mSystemCode);
        int code = Integer.MIN_VALUE;
        if (entity != null) {
            code = entity.getCode();
            message = entity.getMessage();
        }
        if (code == 0) {
            mHandler.sendMessage(mHandler.obtainMessage(355));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(356, message));
        }
    }

}
