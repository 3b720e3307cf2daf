/*
 * Asks the server to turn the room-wide mention switch on or off for one room, then copies the
 * server's answer into local storage and tells the handler. The handler gets 732 when the user is
 * not logged in or when no reply entity comes back. It gets 731 only after both the room row and
 * the room's message list have been written.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RoomMemberAtAllDisableRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private boolean mAtAllDisable;

    public RoomMemberAtAllDisableRunnable(Handler handler, String roomId, boolean atAllDisable) {
        mHandler = handler;
        mRoomId = roomId;
        mAtAllDisable = atAllDisable;
    }

    @Override
    public void run() {
        SnApp app = SnApp.getApplication();
        if (!app.isLoginOK()) {
            mHandler.sendEmptyMessage(732);
            return;
        }

        ConnectionWrapper cw = ProtocolEngine.getInstance().getConnection();
        RoomMemberAtAllDisableMessageEntity messageEntity = cw.roomAtAllDisable(mRoomId, mAtAllDisable);
        if (messageEntity == null) {
            mHandler.sendEmptyMessage(732);
        } else {
            // Stores the flag from the reply, not the requested mAtAllDisable, so storage follows
            // the server's state.
            RoomStorage.updateAtAllDisable(mRoomId, messageEntity.isAtAllDisable());
            MessageStorage.addOrUpdateMessage(mRoomId, EntityTranslator.getMessage(messageEntity));
            mHandler.sendEmptyMessage(731);
        }
    }
}
