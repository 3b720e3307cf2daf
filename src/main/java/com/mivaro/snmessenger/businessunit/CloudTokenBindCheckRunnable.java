/*
 * Runs the cloud-token binding check and posts the result entity to the Handler under 207. No
 * login check is made. obj is null when the request returns nothing, so the receiver must handle a
 * null payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CloudTokenBindCheckEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * cloudToken绑定关系检测
 */
public class CloudTokenBindCheckRunnable extends BusinessRunnable {
    private Handler mHandler;

    public CloudTokenBindCheckRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        CloudTokenBindCheckEntity entity = HttpExecutorManager.cloudTokenBindCheck();

        Message msg = new Message();
        msg.what = 207;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }
}
