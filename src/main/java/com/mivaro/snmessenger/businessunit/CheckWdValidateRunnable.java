/*
 * Sends a validation check for a request id over HTTP and turns the reply into one Handler
 * message. The HTTP status code is examined first, and the body code only when the status is 200.
 * Status 200 with code 0 gives 1308, 454 gives 525, 470 gives 526, and everything else gives 1309,
 * including a missing reply. Without a login, 100 is sent and no request is made.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.CheckWdValidateEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class CheckWdValidateRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRequestId;

    public CheckWdValidateRunnable(Handler handler, String requestId) {
        mHandler = handler;
        mRequestId = requestId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        CheckWdValidateEntity res = HttpExecutorManager.checkWdValidate(mRequestId);
        if (res == null) {
            mHandler.sendEmptyMessage(1309);
        } else {
            int code = res.getCode();
            int statusCode = res.getStatusCode();
            // For example, status 200 with code 3 gives 1309, while status 454 gives 525 whatever
            // its body code is.
            switch (statusCode) {
                case 200:
                    if (0 == code) {
                        mHandler.sendEmptyMessage(1308);
                    } else {
                        mHandler.sendEmptyMessage(1309);
                    }
                    break;
                case 454:
                    mHandler.sendEmptyMessage(525);
                    break;
                case 470:
                    mHandler.sendEmptyMessage(526);
                    break;
                default:
                    mHandler.sendEmptyMessage(1309);
                    break;
            }
        }
    }
}
