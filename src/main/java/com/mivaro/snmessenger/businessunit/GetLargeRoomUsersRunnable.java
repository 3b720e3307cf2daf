/*
 * Looks up specific users of a large room over HTTP. The Handler gets 860 with the entity when the
 * response code is 0, or 861 on logout, a missing response or a non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLargeRoomUsersEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetLargeRoomUsersRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId; // 图聊房间id
    private String mUserIds; // 查询的群用户ID字符串,多个用户id用逗号分隔

    /**
     * userIds is forwarded unchanged; no splitting, trimming or empty check happens here, so an
     * empty string goes to the request as it is.
     */
    public GetLargeRoomUsersRunnable(Handler handler, String roomId, String userIds) {
        mHandler = handler;
        mRoomId = roomId;
        mUserIds = userIds;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(861);
            return;
        }
        GetLargeRoomUsersEntity task = HttpExecutorManager.getLargeRoomUsers(mRoomId, mUserIds);
        if (task == null) {
            mHandler.sendEmptyMessage(861);
        } else {
            Message message = mHandler.obtainMessage();
            if (task.getCode() == 0) {
                message.what = 860;
                message.obj = task;
            } else {
                message.what = 861;
            }
            mHandler.sendMessage(message);
        }
    }

}
