/*
 * Binds the cloud token using an SMS verification code plus the app's current version code, then
 * posts the returned entity under 208. Whether it succeeded is left to the receiver to read from
 * the entity, which may be null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CloudKeyInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * cloudToken绑定
 */
public class CloudTokenBindRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mSmsCode;

    public CloudTokenBindRunnable(Handler handler, String smsCode) {
        mHandler = handler;
        mSmsCode = smsCode;
    }

    @Override
    public void run() {
        CloudKeyInfoEntity entity = HttpExecutorManager.cloudTokenBind(mSmsCode,
                VersionUtils.getCurrentVersionCode());

        Message msg = new Message();
        msg.what = 208;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }
}
