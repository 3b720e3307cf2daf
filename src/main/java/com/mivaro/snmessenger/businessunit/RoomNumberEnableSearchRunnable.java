/*
 * Switches whether a room can be found by its number, and applies the server's answer locally
 * before telling the handler. A logged-out user and a null reply both get 664. On a reply, the
 * room's flag and a message built from the reply are stored first. Then 663 is sent with the reply
 * entity as obj, so a handler that reads storage on 663 sees the new state.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RoomNumberEnableSearchRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private boolean mEnable;

    public RoomNumberEnableSearchRunnable(Handler handler, String roomId, boolean enable) {
        mHandler = handler;
        mRoomId = roomId;
        mEnable = enable;
    }

    @Override
    public void run() {
        SnApp app = SnApp.getApplication();
        if (!app.isLoginOK()) {
            mHandler.sendEmptyMessage(664);
            return;
        }

        ConnectionWrapper cw = ProtocolEngine.getInstance().getConnection();
        RoomNumberEnableSearchMessageEntity messageEntity = cw.roomNumberEnableSearch(mRoomId, mEnable);
        if (messageEntity == null) {
            mHandler.sendEmptyMessage(664);
        } else {
            // Stores the reply's isEnable(), not the requested mEnable.
            RoomStorage.updateRoomNumberEnableSearch(mRoomId, messageEntity.isEnable());
            MessageStorage.addOrUpdateMessage(mRoomId, EntityTranslator.getMessage(messageEntity));

            Message message = mHandler.obtainMessage();
            message.what = 663;
            message.obj = messageEntity;
            mHandler.sendMessage(message);
        }
    }

}
