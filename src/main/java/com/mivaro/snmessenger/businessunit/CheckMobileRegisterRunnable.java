/*
 * Checks a mobile number and verification code against the server over HTTP. Whenever a response
 * arrives, the response entity is handed to the Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.CheckMobileRegisterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class CheckMobileRegisterRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mMobile;
    private String mVertifyCode;
    public CheckMobileRegisterRunnable(Handler handler, String mobile, String vertifyCode) {
        mHandler = handler;
        mMobile = mobile;
        mVertifyCode =vertifyCode;
    }

    @Override
    public void run() {
        CheckMobileRegisterEntity res = HttpExecutorManager
                .checkMobileRegister(mMobile, mVertifyCode);
        Message message = mHandler.obtainMessage();
        if (res != null) {
            message.obj = res;
            // The error code is compared as a string, and TextUtils.equals returns false for a
            // null code rather than throwing. A missing code therefore falls to 363 with the
            // entity still attached.
            if (TextUtils.equals("1001", res.getErrCode())) {
                message.what = 362;
            } else {// other
                message.what = 363;
            }
        } else {
            // With no response, obj is a localized error string instead of an entity, so receivers
            // of 364 get a String.
            message.obj = SnApp.getAppContext().getString(R.string.internal_server_error);
            message.what = 364;
        }
        // sendToTarget delivers the message to the Handler that obtainMessage bound it to.
        message.sendToTarget();
    }
}
