/*
 * Fetches a room's share link over HTTP and reports to a Handler. It sends 100 when not logged in,
 * and 986 for a null entity or a nonzero code. When the code is 0 it sends 987 with the entity in
 * obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetShareLinkEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取群分享链接
 */
public class GetShareLinkRunnable extends BusinessRunnable {
    private String mRoomId;
    private Handler mHandler;

    public GetShareLinkRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetShareLinkEntity entity = HttpExecutorManager.getShareLinkTask(mRoomId);
        if (null == entity) {
            mHandler.sendEmptyMessage(986);
        } else {
            // One obtained message serves both outcomes; only success fills obj.
            Message msg = mHandler.obtainMessage();
            if (0 == entity.getCode()) {
                msg.what = 987;
                msg.obj = entity;
            } else {
                msg.what = 986;
            }
            mHandler.sendMessage(msg);
        }
    }
}
