/*
 * Fetches specific group notices by id on a worker thread and reports the outcome to the caller's
 * Handler. run() asks the protocol connection for the notices of mRoomJid that match mNoticeIds. A
 * non-null response goes out as what 1562 with the entity in obj. A null response or a logged-out
 * state sends the empty message 1563.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomNoticeIdRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 根据公告id查询公告
 */
public class GetRoomNoticesByIdsRunnable extends BusinessRunnable {
    private String mRoomJid;
    private ArrayList<String> mNoticeIds;
    private Handler mHandler;

    public GetRoomNoticesByIdsRunnable(Handler handler, String roomJid, ArrayList<String> noticeIds) {
        mHandler = handler;
        mRoomJid = roomJid;
        this.mNoticeIds = noticeIds;
    }

    @Override
    public void run() {
        // No request is made unless login is complete, and the Handler is notified on every path.
        if (SnApp.getApplication().isLoginOK()) {
            RoomNoticeIdRspEntity pageRspEntity = ProtocolEngine.getInstance().getConnection().
                    getRoomNotices(mRoomJid, mNoticeIds);
            if (null == pageRspEntity) {
                mHandler.sendEmptyMessage(1563);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = 1562;
                msg.obj = pageRspEntity;
                mHandler.sendMessage(msg);
            }
        } else {
            mHandler.sendEmptyMessage(1563);
        }
    }
}
