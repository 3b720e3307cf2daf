/*
 * Fetches a test push URL entity over HTTP and posts it to the handler. Code 0 sends what 923 with
 * the whole entity as obj. A null response or a non-zero code sends an empty 924.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetTestPushUrlEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetTestPushUrlRunnable extends BusinessRunnable {

    private Handler mHandler;

    public GetTestPushUrlRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // A missing login is reported as 100, not 924, so it reaches the handler as a code
            // separate from the request failures.
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetTestPushUrlEntity entity = HttpExecutorManager.getTestPushUrl();
        if (entity == null) {
            mHandler.sendEmptyMessage(924);
            return;
        }
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 923;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(924);
        }
    }
}
