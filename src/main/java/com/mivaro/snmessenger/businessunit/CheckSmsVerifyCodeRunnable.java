/*
 * Verifies an SMS code for a mobile number and a scene id over HTTP and sends one of three
 * messages. The server code 0 gives 896, any other code gives 897, and no response gives 898.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CheckSmsVerifyCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class CheckSmsVerifyCodeRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mMobile;
    private String mVerifyCode;
    private String mSceneId;

    public CheckSmsVerifyCodeRunnable(Handler handler, String mobile, String verifyCode, String sceneId) {
        mHandler = handler;
        mMobile = mobile;
        mVerifyCode = verifyCode;
        mSceneId = sceneId;
    }

    @Override
    public void run() {
        CheckSmsVerifyCodeEntity res = HttpExecutorManager
                .checkSmsVerifyCode(mMobile, mVerifyCode, mSceneId);
        Message message = mHandler.obtainMessage();
        if (res != null) {
            // Both 896 and 897 carry the response entity, so a receiver handling a rejection can
            // still read the server's reply.
            message.obj = res;
            if (res.getCode() == 0) {
                message.what = 896;
                mHandler.sendMessage(message);
            } else {
                message.what = 897;
                mHandler.sendMessage(message);
            }
        } else {
            // For 898, obj holds a localized error string rather than an entity, so receivers must
            // not cast it to the response type.
            message.obj = SnApp.getAppContext().getString(R.string.internal_server_error);
            message.what = 898;
            mHandler.sendMessage(message);
        }
    }
}
