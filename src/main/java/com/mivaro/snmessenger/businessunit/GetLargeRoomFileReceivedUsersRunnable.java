/*
 * Fetches one page of users for a file broadcast in a large room, filtered by mIsReceived. The
 * Handler gets 1579 with the entity when the response code is 0, and 1578 on logout, a missing
 * response or a non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLargeRoomFileReceiveUsersEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * Description：拉取文件广播已接收用户信息实现类
 */
public class GetLargeRoomFileReceivedUsersRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mSessionId; // 图聊房间id
    private String mRequestId; // 消息请求序列号
    private boolean mIsReceived; // 是否拉取已接收信息，true代表已接收用户
    private int mPageSize; // 消息数量
    private int mPageNo; // 页码

    public GetLargeRoomFileReceivedUsersRunnable(Handler handler, String sessionId,
            String requestId, boolean isReceived, int size, int no) {
        mHandler = handler;
        mSessionId = sessionId;
        mRequestId = requestId;
        mIsReceived = isReceived;
        mPageSize = size;
        mPageNo = no;
    }

    @Override
    public void run() {
        // 用户已登出
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1578);
            return;
        }
        // Page size comes before page number in this call, the reverse of the constructor's last
        // two arguments; for example, new ...(h, s, r, true, 20, 1) requests page 1 with 20
        // entries.
        GetLargeRoomFileReceiveUsersEntity entity = HttpExecutorManager.getLargeRoomFileReceiveUsersList(mSessionId, mRequestId, mIsReceived, mPageSize, mPageNo);
        // 网络请求失败
        if (entity == null) {
            mHandler.sendEmptyMessage(1578);
            return;
        }

        if (entity.getCode() == 0) {
            Message message = new Message();
            message.obj = entity;
            message.what = 1579;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(1578);
        }
    }
}
