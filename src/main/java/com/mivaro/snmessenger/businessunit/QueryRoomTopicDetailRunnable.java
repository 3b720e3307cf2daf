/*
 * Fetches one topic's details for a room over the protocol connection, stores the topic locally
 * and tells the caller's Handler. Being logged out, a null reply or an error reply each end in an
 * empty message; only a topic reply stores data and carries it in the message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.TopicInfoQueryRspEntity;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class QueryRoomTopicDetailRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomJid;
    private String mRoomTopicId;
    public QueryRoomTopicDetailRunnable(Handler handler, String roomJid, String topicId) {
        mHandler = handler;
        mRoomJid = roomJid;
        mRoomTopicId = topicId;
    }
    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(215);
            return;
        }
        // The reply's runtime type picks the branch: null, ErrorEntity, or anything else, which is
        // cast to TopicInfoQueryRspEntity.
        ProtocolEntity queryRspEntity = ProtocolEngine.getInstance().getConnection().queryTopicInfo(mRoomJid, mRoomTopicId);
        if (queryRspEntity == null) {
            mHandler.sendEmptyMessage(215);
        } else if (queryRspEntity instanceof ErrorEntity) {
            ErrorEntity errorEntity = (ErrorEntity) queryRspEntity;
            // Error codes map to messages: 304 gives 216, 203 gives 219, and any other code, say
            // 500, falls back to 215, the code also used for logged out and null replies.
            int code = 215;
            if (errorEntity.getCode() == 304) {
                code = 216;
            } else if (errorEntity.getCode() == 203) {
                code = 219;
            }
            mHandler.sendEmptyMessage(code);
        } else {
            TopicInfoQueryRspEntity topicEntity = (TopicInfoQueryRspEntity) queryRspEntity;
            //更新本地话题信息、通知更新UI
            RoomStorage.addRoomTopic(topicEntity.getRoomTopicBean());
            // The topic is written to RoomStorage before 214 is sent, so a handler that rereads
            // storage sees the new data.
            Message msg  = mHandler.obtainMessage();
            msg.what = 214;
            msg.obj = topicEntity.getRoomTopicBean();
            mHandler.sendMessage(msg);
        }
    }
}
