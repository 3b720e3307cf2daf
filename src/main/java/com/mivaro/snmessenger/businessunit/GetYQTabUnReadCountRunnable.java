/*
 * Requests the tab unread count on a worker thread and hands the entity to a Handler as 1627, or
 * sends 1626 when the request returns null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetYQTabUnReadCountEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetYQTabUnReadCountRunnable extends BusinessRunnable {

    private final Handler mHandler;

    public GetYQTabUnReadCountRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        // When not logged in, the handler gets no message at all.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        GetYQTabUnReadCountEntity entity = HttpExecutorManager.getYQTabUnReadCount();
        if (entity == null) {
            mHandler.sendEmptyMessage(1626);
            return;
        }

        Message msg = new Message();
        // The entity's code is not checked, so any non-null reply goes out as 1627.
        msg.obj = entity;
        msg.what = 1627;
        mHandler.sendMessage(msg);
    }

}
