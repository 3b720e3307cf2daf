/*
 * Fetches the medal display config for a user and posts 1421 with the entity as obj. It posts an
 * empty 1422 when the response is null or its code is nonzero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetConfigShowMedalsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetConfigShowMedalsRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUserId;

    public GetConfigShowMedalsRunnable(Handler handler, String userId) {

        mHandler = handler;
        mUserId = userId;
    }

    @Override
    public void run() {
        // A failed login check sends 100, not the 1422 used for request failures, so the receiver
        // can tell the two apart.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GetConfigShowMedalsEntity entity = HttpExecutorManager.getConfigShowMedals(mUserId);
        if (entity == null || entity.getCode() != 0) {
            mHandler.sendEmptyMessage(1422);
            return;
        }

        Message msg = mHandler.obtainMessage();
        msg.what = 1421;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }
}
