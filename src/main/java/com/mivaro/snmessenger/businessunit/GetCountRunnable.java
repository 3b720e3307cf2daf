/*
 * Requests a count entity and posts it as 405 on code 0, or posts an empty 406 on any nonzero
 * code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetCountEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取云物账号信息
 */
public class GetCountRunnable extends BusinessRunnable {


    private Handler mHandler;

    public GetCountRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        // Here, and for a null response below, the run returns without sending anything, so only a
        // response that has a code produces a message.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        GetCountEntity count = HttpExecutorManager.getCount();
        if (count == null) {
            return;
        }

        if (count.getCode() == 0) {
            Message msg = new Message();
            msg.obj = count;
            msg.what = 405;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(406);
        }
    }
}
