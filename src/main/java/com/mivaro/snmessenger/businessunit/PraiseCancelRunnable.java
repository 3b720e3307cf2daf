/*
 * Cancels a like identified by a string id on a worker thread. It sends 1402 when the server code
 * is 0, 1403 on any other code or a null result, and 100 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.PraiseCancelEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 取消点赞
 * 
 * */
public class PraiseCancelRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mCid;

    public PraiseCancelRunnable(Handler handler, String cid) {
        this.mHandler = handler;
        this.mCid = cid;
    }

    @Override
    public void run() {
        // Message 100 marks a missing login, separate from the failure code 1403.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        PraiseCancelEntity entity = HttpExecutorManager.praiseCancel(mCid);
        if (entity == null) {
            mHandler.sendEmptyMessage(1403);
            return;
        }
        // Only code 0 counts as success. No entity is passed on, so the receiver gets just the
        // message code.
        if (entity.getCode() == 0) {
            mHandler.sendEmptyMessage(1402);
        } else {
            mHandler.sendEmptyMessage(1403);
        }
    }
}
