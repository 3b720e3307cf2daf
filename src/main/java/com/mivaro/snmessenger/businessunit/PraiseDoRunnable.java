/*
 * Adds a like identified by a string id on a worker thread. It sends 1400 when the server code is
 * 0, 1401 on any other code or a null result, and 100 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.PraiseDoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 点赞
 * 
 * */
public class PraiseDoRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mCid;

    public PraiseDoRunnable(Handler handler, String cid) {
        this.mHandler = handler;
        this.mCid = cid;
    }

    @Override
    public void run() {
        // Message 100 marks a missing login, separate from the failure code 1401.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        PraiseDoEntity entity = HttpExecutorManager.praiseDo(mCid);

        if (entity == null) {
            mHandler.sendEmptyMessage(1401);
            return;
        }

        // Only code 0 counts as success. No data is attached to either message.
        if (entity.getCode() == 0) {
            mHandler.sendEmptyMessage(1400);
        } else {
            mHandler.sendEmptyMessage(1401);
        }
    }

}
