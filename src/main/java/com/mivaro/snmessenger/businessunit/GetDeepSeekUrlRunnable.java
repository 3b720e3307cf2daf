/*
 * Requests a URL entity from the server and posts 1646 with it when the code is 0; a null response
 * or a nonzero code sends an empty 1647.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetDeepSeekUrlEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetDeepSeekUrlRunnable extends BusinessRunnable {


    private Handler mHandler;

    public GetDeepSeekUrlRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        // Without a confirmed login nothing is sent, whereas a failed request still reports 1647.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        final GetDeepSeekUrlEntity getDeepSeekUrlEntity = HttpExecutorManager.getDeepSeekUrl();
        if (getDeepSeekUrlEntity != null && getDeepSeekUrlEntity.getCode() == 0) {
            Message msg = new Message();
            msg.obj = getDeepSeekUrlEntity;
            msg.what = 1646;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1647);
        }
    }
}
