/*
 * Reports a scanned QR code's identifier to the server over HTTP on a worker thread; the result
 * code is only logged, and no handler message is sent.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.HttpQrScaned;

public class QrScanedRunnable extends BusinessRunnable {
    
    private static final int SUCCESS_CODE = 0;
    private static final String TAG = QrScanedRunnable.class.getSimpleName();
    // 二维码扫码唯一标识
    private String mUuid;
    
    public QrScanedRunnable(String uuid) {
        mUuid = uuid;
    }

    @Override
    protected void release() {
        mHandler = null;
    }

    @Override
    public void run() {
        HttpQrScaned qrScaned = new HttpQrScaned(mUuid);
        int resCode = qrScaned.send();
        // Any code other than 0 is logged as an error, and the caller gets no signal either way.
        if (resCode != SUCCESS_CODE) {
            LogX.e(TAG, "HttpQrScaned reture error code:" + resCode,null);
        }
    }

}
