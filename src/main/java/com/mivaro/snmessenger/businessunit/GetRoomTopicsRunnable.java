/*
 * Pages through a room's topics over the protocol connection, saves them locally, and notifies a
 * Handler. On a response the topic beans are written to RoomStorage first, and then what 210 is
 * sent with the entity in obj. A null response or a logged-out state sends 211.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.TopicQueryRspEntity;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 分页获取room下的话题并保存
 */
public class GetRoomTopicsRunnable extends BusinessRunnable {
    private String mRoomJid;
    private int mOffset;
    private int mPageSize;
    private Handler mHandler;
    private boolean mQueryCount = false;

    public GetRoomTopicsRunnable(Handler handler, String roomJid, int offset, int pageSize, boolean count) {
        mHandler = handler;
        mRoomJid = roomJid;
        mOffset = offset;
        mPageSize = pageSize;
        mQueryCount = count;
    }

    @Override
    public void run() {
        if (SnApp.getApplication().isLoginOK()) {
            TopicQueryRspEntity entity = ProtocolEngine.getInstance().getConnection()
                    .queryTopics(mRoomJid, mOffset, mPageSize, false, mQueryCount);
            if (null == entity) {
                mHandler.sendEmptyMessage(211);
            } else {
                // Storage is written before the message is posted, in the same thread.
                RoomStorage.addRoomTopics(entity.getRoomTopicBeans());
                Message msg = mHandler.obtainMessage();
                msg.what = 210;
                msg.obj = entity;
                // arg1 is 1 when the count was requested and 0 otherwise.
                msg.arg1 = mQueryCount ? 1 : 0;
                mHandler.sendMessage(msg);
            }
        } else {
            mHandler.sendEmptyMessage(211);
        }
    }
}
