/*
 * Enables or disables join validation for a room through the protocol connection. Not logged in
 * posts 279, a null reply posts 278, and success posts 277 after two writes. The room record takes
 * the flag from the reply, and the reply is translated into a message in the room's conversation.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class EnableRoomValidateRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private boolean mValidate;

    public EnableRoomValidateRunnable(Handler handler, String roomId, boolean enable) {
        mHandler = handler;
        mRoomId = roomId;
        mValidate = enable;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(279);
            return;
        }

        RoomValidateEnableMessageEntity broadcastMessageEntity = ProtocolEngine.getInstance().getConnection()
                .enableRoomValidate(mRoomId, mValidate);
        if (broadcastMessageEntity == null) {
            mHandler.sendEmptyMessage(278);
        } else {
            // The stored flag comes from the reply's isValidate(), not from mValidate. For
            // example, if the request asks for true and the reply says false, the room is stored
            // as false.
            RoomStorage.updateRoomValidateEnable(mRoomId, broadcastMessageEntity.isValidate());
            MessageStorage.addOrUpdateMessage(mRoomId, EntityTranslator.getMessage(broadcastMessageEntity));
            mHandler.sendEmptyMessage(277);
        }
    }
}
