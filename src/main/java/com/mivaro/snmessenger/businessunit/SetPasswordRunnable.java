/*
 * Sets an account password over HTTP from the mobile number, user id, password and operation code,
 * then posts the result to the Handler. With a response, the entity goes in obj; code 0 gives 886,
 * code 2 gives 888 and any other code gives 887. A null response gives 887 with no obj. No login
 * check is made.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SetPasswordEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 请求设置密码
 */
public class SetPasswordRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMobile;
    private String mUserId;
    private String mPassword;
    private String mOperationCode;

    public SetPasswordRunnable(Handler handler, String mobile, String userId, String password, String operationCode) {
        mHandler = handler;
        mMobile = mobile;
        mUserId = userId;
        mPassword = password;
        mOperationCode = operationCode;
    }

    @Override
    public void run() {
        SetPasswordEntity entity = HttpExecutorManager.setPassword(mMobile, mUserId, mPassword, mOperationCode);
        // Obtained before the result is known; on the null branch it is never sent, and a new
        // empty message is sent instead.
        final Message msg = mHandler.obtainMessage();
        if (entity != null) {
            msg.obj = entity;
            int code = entity.getCode();
            if (code == 0) {
                msg.what = 886;
            } else if (code == 2) {
                msg.what = 888;
            } else {
                msg.what = 887;
            }
            msg.sendToTarget();
        } else {
            mHandler.sendEmptyMessage(887);
        }

    }
}
