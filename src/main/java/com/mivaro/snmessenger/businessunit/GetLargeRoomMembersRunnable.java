/*
 * Fetches one page of a large room's members over HTTP. The Handler gets 856 with the entity when
 * the response code is 0, or 857 on logout, a missing response or a non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetLargeRoomMembersRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId; // 图聊房间id
    private int mPageSize; // 条目数
    private long mSeq; // 群管理信息的序列号，下一页填充上一页里面的最大序列号

    public GetLargeRoomMembersRunnable(Handler handler, String roomId, int size, long seq) {
        mHandler = handler;
        mRoomId = roomId;
        mPageSize = size;
        mSeq = seq;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(857);
            return;
        }
        GetLargeRoomMembersEntity task = HttpExecutorManager
                .getLargeRoomMembers(mRoomId, mPageSize, mSeq);
        if (task == null) {
            mHandler.sendEmptyMessage(857);
        } else {
            // obj is set only for 856; a 857 message carries no payload, so the receiver cannot
            // see which code the server returned.
            Message message = mHandler.obtainMessage();
            if (task.getCode() == 0) {
                message.what = 856;
                message.obj = task;
            } else {
                message.what = 857;
            }
            mHandler.sendMessage(message);
        }
    }

}
