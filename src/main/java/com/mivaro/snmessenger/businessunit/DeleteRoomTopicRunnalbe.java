/*
 * Deletes a topic in a room through the protocol connection rather than HTTP. It sends 217 when
 * deleteTopic returns true, and 218 when it returns false or the user is not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class DeleteRoomTopicRunnalbe extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomJid;
    private String mRoomTopicId;

    public DeleteRoomTopicRunnalbe(Handler handler, String roomJid, String roomTopicId) {
        mHandler = handler;
        mRoomJid = roomJid;
        mRoomTopicId = roomTopicId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(218);
            return;
        }
        // Runs synchronously on this worker thread; no room or topic id is sent back with either
        // code.
        boolean isDelete = ProtocolEngine.getInstance().getConnection().deleteTopic(mRoomJid,mRoomTopicId);
        if (isDelete) {
            mHandler.sendEmptyMessage(217);
        } else {
            mHandler.sendEmptyMessage(218);
        }
    }

}
