/*
 * Turns a room's group card setting on or off through the protocol connection. Only a non-null
 * reply updates the local room record and posts 416. Not being logged in and a null reply both
 * post 415, so the receiver cannot tell them apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class EnableRoomGroupCardRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private boolean mEnable;

    public EnableRoomGroupCardRunnable(Handler handler, String roomId, boolean enable) {
        mHandler = handler;
        mRoomId = roomId;
        mEnable = enable;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(415);
            return;
        }

        if (ProtocolEngine.getInstance().getConnection().enableRoomGroupCard(mRoomId, mEnable) == null) {
            mHandler.sendEmptyMessage(415);
        } else {
            // Storage is written with the requested value, not with anything read from the reply.
            RoomStorage.updateGroupCardEnable(mRoomId, mEnable);
            mHandler.sendEmptyMessage(416);
        }
    }
}
