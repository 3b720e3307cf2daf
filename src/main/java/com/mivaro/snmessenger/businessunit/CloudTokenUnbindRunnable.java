/*
 * Unbinds the cloud token with the given SMS code and hands the returned entity to the Handler
 * under 209. Like the other cloud-token runnables here, it makes no login check and does not
 * inspect the result, so obj may be null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CloudTokenUnbindEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * cloudToken解除绑定
 */
public class CloudTokenUnbindRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mSmsCode;

    public CloudTokenUnbindRunnable(Handler handler, String smsCode) {
        mHandler = handler;
        mSmsCode = smsCode;
    }

    @Override
    public void run() {
        CloudTokenUnbindEntity entity = HttpExecutorManager.cloudTokenUnbind(mSmsCode);

        Message msg = new Message();
        msg.what = 209;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }
}
