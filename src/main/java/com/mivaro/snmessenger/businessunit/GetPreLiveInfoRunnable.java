/*
 * Fetches pre-live info for one room over HTTP and reports to the caller's Handler. It sends 100
 * when not logged in, 983 with the entity on code 0, and 982 for a null response or a nonzero
 * code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetPreLiveInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取直播预先信息.
 */
public class GetPreLiveInfoRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;

    public GetPreLiveInfoRunnable(Handler handler, String roomId) {
        mHandler = handler;
        this.mRoomId = roomId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetPreLiveInfoEntity entity = HttpExecutorManager.getPreLiveInfoTask(mRoomId);
        if (entity == null) {
            mHandler.sendEmptyMessage(982);
            return;
        } else {
            // One pooled message serves both outcomes: what is 983 with the entity as obj, or 982
            // with no payload.
            Message msg = mHandler.obtainMessage();
            if (entity.getCode() == 0) {
                msg.what = 983;
                msg.obj = entity;
            } else {
                msg.what = 982;
            }
            mHandler.sendMessage(msg);
        }
    }
}
