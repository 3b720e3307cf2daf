/*
 * Deletes one of the user's video meeting rooms over HTTP and reports 312 on success or 313 on
 * failure, both with the room id as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeleteMyVideoRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * @describe 删除我的会议室
 */

public class DeleteMyVideoRoomRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;

    public DeleteMyVideoRoomRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }
    @Override
    public void run() {
        // A plain Message filled on every path, so the room id travels with both the failure and
        // success codes.
        Message message = new Message();
        if (!SnApp.getApplication().isLoginOK()) {
            message.obj = mRoomId;
            message.what = 313;
            mHandler.sendMessage(message);
            return;
        }
        DeleteMyVideoRoomEntity entity = HttpExecutorManager.deleteMyVideoRoom(mRoomId);
        if (entity != null && entity.getCode() == 0) {
            message.what = 312;
        } else {
            message.what = 313;
        }
        message.obj = mRoomId;
        // Checked after the request has already run: a cancelled runnable still deletes on the
        // server but delivers no result.
        if (isCanceled()){
            return;
        }
        mHandler.sendMessage(message);
    }
}
