/*
 * Asks the server over HTTP whether a mobile number is registered and maps the result code to a
 * Handler message, attaching the response entity.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CheckRegisterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class CheckRegisterRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mMobile;
    public CheckRegisterRunnable(Handler handler, String mobile) {
        mHandler = handler;
        mMobile = mobile;
    }

    @Override
    public void run() {
        CheckRegisterEntity res = HttpExecutorManager.checkRegister(mMobile);
        Message message = mHandler.obtainMessage();
        if (res != null) {
            message.obj = res;
            // Code 0 gives 889, 1 gives 890 and 2 gives 891; any other code, say 5, gives 892 with
            // the entity as obj.
            switch (res.getCode()){
                case 0:
                    message.what = 889;
                    break;
                case 1:
                    message.what = 890;
                    break;
                case 2:
                    message.what = 891;
                    break;
                default:
                    message.what = 892;
                    break;

            }
            message.sendToTarget();
        } else {
            // A missing response also gives 892, but as an empty message whose obj is null, so
            // receivers of 892 must handle both forms.
            mHandler.sendEmptyMessage(892);
        }
    }
}
