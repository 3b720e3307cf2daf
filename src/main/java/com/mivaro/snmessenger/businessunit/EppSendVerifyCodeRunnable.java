/*
 * Asks the server over HTTP to send a verification code for the given alias. Success (code 0)
 * posts 748 with the response in obj. Failure posts 749, which carries the response only when the
 * server answered with a nonzero code, and no obj when not logged in or when there is no response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EppSendVerifyCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class EppSendVerifyCodeRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUserAlias;

    public EppSendVerifyCodeRunnable(Handler handler, String userAlias) {
        mHandler = handler;
        mUserAlias = userAlias;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(749);
            return;
        }

        EppSendVerifyCodeEntity verifyCodeEntity = HttpExecutorManager.eppSendVerifyCode(mUserAlias);
        if (verifyCodeEntity == null) {
            mHandler.sendEmptyMessage(749);
            return;
        }

        // Any nonzero code counts as failure; the response travels in obj so the receiver can
        // inspect the details.
        int code = verifyCodeEntity.getCode();
        Message message = mHandler.obtainMessage();
        if (code == 0) {     //成功
            message.what = 748;
            message.obj = verifyCodeEntity;
            mHandler.sendMessage(message);
        } else {
            message.what = 749;
            message.obj = verifyCodeEntity;
            mHandler.sendMessage(message);
        }
    }
}
