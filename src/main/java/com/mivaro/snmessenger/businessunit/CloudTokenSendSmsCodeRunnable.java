/*
 * Requests the SMS code needed for cloud-token binding and posts the resulting entity, possibly
 * null, to the Handler under 206. No login check runs first, and reading the result is left to the
 * receiver.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CloudTokenSendSmsCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * cloudToken发送绑定验证码的短信
 */
public class CloudTokenSendSmsCodeRunnable extends BusinessRunnable {
    private Handler mHandler;

    public CloudTokenSendSmsCodeRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        CloudTokenSendSmsCodeEntity entity = HttpExecutorManager.cloudTokenSendSmsCode();

        Message msg = new Message();
        msg.what = 206;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }
}
