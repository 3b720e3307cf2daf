/*
 * Requests an SMS verification code over HTTP using the user, password, uuid and image code given
 * at construction, then reports the outcome to the handler as one message. On success it sends
 * what 132, with the entity's rest number as obj. A null response sends 133 with a localized
 * internal server error string. Any other failure sends the server message, using what 134 only
 * for error code "-4" and 133 otherwise.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SendSmsVerifyCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class GetSmsCodeRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUser;
    private String mPassword;
    private String mUuid;
    private String mImageCode;

    public GetSmsCodeRunnable(
            Handler handler,
            String user,
            String password,
            String uuid,
            String imageCode) {
        mHandler = handler;
        mUser = user;
        mPassword = password;
        mUuid = uuid;
        mImageCode = imageCode;
    }

    @Override
    public void run() {
        // The message is obtained before the network call, so every branch below fills in this
        // same instance and it is sent once at the end.
        Message msg = mHandler.obtainMessage();
        SendSmsVerifyCodeEntity entity = HttpExecutorManager.sendSmsVerifyCode(
                mUser, mPassword, mUuid, mImageCode);
        if (entity == null) {
           msg.what = 133;
            msg.obj = SnApp.getAppContext().getString(R.string.internal_server_error);
        } else {
            if (entity.isSuccess()) {
                msg.what = 132;
                msg.obj = entity.getRestNum();
            } else {
                String errCode = entity.getErrorCode();
                msg.obj = entity.getMessage();
                // The constant is the receiver of equals, so a null error code falls to 133
                // instead of throwing.
                if ("-4".equals(errCode)) {
                    msg.what = 134;
                } else {
                    msg.what = 133;
                }
            }
        }
        msg.sendToTarget();
    }
}
