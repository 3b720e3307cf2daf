/*
 * Fetches one live room's details over HTTP and refreshes LiveRoomCache with the returned room
 * before notifying. The Handler gets 310 with the entity on code 0, or 311 for a missing response
 * or a non-zero code; logout gets its own code, 332.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLiveRoomInfoEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetLiveRoomInfoRunnable extends BusinessRunnable {

    private String mRoomId;
    private Handler mHandler;

    public GetLiveRoomInfoRunnable(Handler handler, String roomId) {
        this.mHandler = handler;
        this.mRoomId = roomId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(332);
            return;
        }

        GetLiveRoomInfoEntity task = HttpExecutorManager.getLiveRoomInfoTask(mRoomId);
        if (task == null) {
            mHandler.sendEmptyMessage(311);
            return;
        }
        Message message = mHandler.obtainMessage();
        if (task.getCode() == 0) {
            message.what = 310;
            LiveRoomEntity roomInfo = task.getRoomInfo();
            // A successful response may lack room info; the cache is then left alone but 310 is
            // still sent, so the receiver has to check the entity's room itself.
            if (roomInfo != null) {
                LiveRoomCache.update(roomInfo);
            }
            message.obj = task;
        } else {
            message.what = 311;
        }
        mHandler.sendMessage(message);
    }
}
