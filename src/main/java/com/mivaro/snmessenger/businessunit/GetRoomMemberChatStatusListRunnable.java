/*
 * Fetches the chat status list of a room's members through the protocol engine's connection and
 * reports to the caller's Handler. It sends 622 with the entity when the connection returns one.
 * Every other path sends 623: not logged in, empty room id, canceled, or null result.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusListEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取会议聊天状态list.
 */
public class GetRoomMemberChatStatusListRunnable extends BusinessRunnable {
    private static final String TAG = GetRoomMemberChatStatusListRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mRoomId;

    public GetRoomMemberChatStatusListRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }

    @Override
    public void run() {
        LogX.d(TAG, "GetRoomMemberChatStatusListRunnable.run()");
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(623);
            return;
        }
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        // A null or empty room id ends the run before any request is made.
        if (TextUtils.isEmpty(mRoomId)) {
            mHandler.sendEmptyMessage(623);
            return;
        }

        // Cancellation is checked once, before the request, so a run canceled later still delivers
        // its result.
        if (isCanceled()) {
            mHandler.sendEmptyMessage(623);
            return;
        }

        RoomMemberChatStatusListEntity entity = connection.getRoomMemberChatStatusList(mRoomId);

        // No result code is checked, so any non-null entity is treated as success.
        if (entity == null) {
            mHandler.sendEmptyMessage(623);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.obj = entity;
            msg.what = 622;
            mHandler.sendMessage(msg);
        }
    }

}
