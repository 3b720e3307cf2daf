/*
 * Fetches the replay list of one live room over HTTP. The Handler gets 1095 with the entity when
 * the response code is 0, or 1096 for a missing response or a non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLiveReplayListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * @Description： 请求直播间录播列表任务
 */
public class GetLiveReplayListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;

    public GetLiveReplayListRunnable(Handler handler, String roomId) {
        this.mHandler = handler;
        this.mRoomId = roomId;
    }

    @Override
    public void run() {
        // Logout is reported with 100, not 1096, the same code that several other tasks here send
        // in this case.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GetLiveReplayListEntity entity = HttpExecutorManager.getLiveReplayList(mRoomId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1096);
            return;
        }
        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            message.what = 1095;
            message.obj = entity;
        } else {
            message.what = 1096;
        }
        mHandler.sendMessage(message);
    }
}
