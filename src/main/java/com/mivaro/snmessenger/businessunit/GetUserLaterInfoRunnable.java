/*
 * Fetches one "later" item by the id given at construction and posts the entity to the handler as
 * what 770 when the code is 0. A missing login, a null response and a non-zero code each send an
 * empty 771.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetUserLaterInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetUserLaterInfoRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mLaterId;

    public GetUserLaterInfoRunnable(Handler handler, String laterId) {
        mHandler = handler;
        mLaterId = laterId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(771);
            return;
        }
        final GetUserLaterInfoEntity entity = HttpExecutorManager.getUserLaterInfo(mLaterId);
        if (entity == null) {
            mHandler.sendEmptyMessage(771);
            return;
        }
        if (entity.getCode() == 0) {
            // obtainMessage takes a pooled message already bound to this handler; sendMessage then
            // queues it.
            Message message = mHandler.obtainMessage();
            message.what = 770;
            message.obj = entity;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(771);
        }
    }
}
