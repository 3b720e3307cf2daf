/*
 * Registers a personal account from mobile number, user name, verification code and encrypted
 * password on a worker thread. It always sends exactly one Handler message with a text obj: 365
 * with a success string, 366 with the server's error text, or 367 with an internal-error string
 * when no entity came back.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.PersonalAccountRegisterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class PersonalAccountRegisterRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMobile;
    private String mUserName;
    public String mVertifyCode;
    public String mEncryptPassword;

    public PersonalAccountRegisterRunnable(Handler handler, String mobile, String userName, String vertifycode,
            String encryptPassword) {
        this.mHandler = handler;
        this.mMobile = mobile;
        this.mUserName = userName;
        this.mVertifyCode = vertifycode;
        this.mEncryptPassword = encryptPassword;
    }

    @Override
    public void run() {

        // The message is obtained before the blocking request so that every branch below only
        // fills in what and obj before the single send.
        Message message = mHandler.obtainMessage();
        PersonalAccountRegisterEntity entity =
                HttpExecutorManager.personalAccountRegister(mMobile, mUserName, mVertifyCode, mEncryptPassword);
        if (entity == null) {
            message.what = 367;
            message.obj = SnApp.getAppContext().getString(R.string.internal_server_error);
        } else {
            // Success is signalled by the string error code "1001". TextUtils.equals is null-safe,
            // so a missing code counts as failure, not a crash.
            if (TextUtils.equals(entity.getErrCode(), "1001")) {
                // 注册成功
                message.what = 365;
                message.obj = SnApp.getAppContext().getString(R.string.register_successfully);
            } else {
                // On 366 the text comes straight from the server and may be null.
                message.obj = entity.getErrMsg();
                message.what = 366;
            }
        }
        message.sendToTarget();
    }
}
