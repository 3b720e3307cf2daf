/*
 * Loads one page of a room's message history over HTTP and reports the outcome to the caller's
 * Handler by message code. It sends 793 with the response entity on success, 794 when the request
 * returns nothing or a non-zero code, and 100 when the user is logged out.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetHistoryMessageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * Description：获取房间的消息记录
 */
public class GetHistoryMessageRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId; // 图聊房间id
    private long mLastId; // 消息id，最后一条消息的id
    private int mSize; // 拉取消息的条数

    public GetHistoryMessageRunnable(Handler handler, String roomId, long lastId, int size) {
        mHandler = handler;
        mRoomId = roomId;
        mLastId = lastId;
        mSize = size;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetHistoryMessageEntity task = HttpExecutorManager.getHistoryMessage(mRoomId, mLastId,
                mSize);
        if (task == null) {
            mHandler.sendEmptyMessage(794);
        } else {
            // Only a code of 0 attaches the entity as obj; on failure obj stays unset, so the
            // receiver must not read it for 794.
            Message message = mHandler.obtainMessage();
            if (task.getCode() == 0) {
                message.what = 793;
                message.obj = task;
            } else {
                message.what = 794;
            }
            mHandler.sendMessage(message);
        }
    }

}
