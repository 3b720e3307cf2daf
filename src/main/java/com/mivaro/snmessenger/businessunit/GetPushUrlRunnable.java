/*
 * Fetches the push stream address for a room over HTTP and reports to the caller's Handler. It
 * sends 100 when not logged in, 774 with the entity on code 0, and 775 when there is no response
 * or the code is nonzero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetPushUrlEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取推流地址.
 */
public class GetPushUrlRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;

    public GetPushUrlRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetPushUrlEntity entity = HttpExecutorManager.getPushUrl(mRoomId);
        if (entity == null) {
            mHandler.sendEmptyMessage(775);
            return;
        }
        // Only a code of exactly 0 counts as success, and the receiver must read the address from
        // the entity itself.
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 774;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(775);
        }
    }
}
