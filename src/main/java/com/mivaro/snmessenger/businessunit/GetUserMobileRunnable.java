/*
 * Fetches the user's mobile number and posts it to the handler as obj with what 1581 when the code
 * is 0. A missing login, a null response and a non-zero code all send an empty 1580, so obj is
 * never set on failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetUserMobileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetUserMobileRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetUserMobileRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1580);
            return;
        }

        GetUserMobileEntity entity = HttpExecutorManager.getUserMobile();
        if (entity == null) {
            mHandler.sendEmptyMessage(1580);
            return;
        }

        if (entity.getCode() == 0) {
            Message message = new Message();
            message.what = 1581;
            message.obj = entity.getMobile();
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(1580);
        }
    }
}
