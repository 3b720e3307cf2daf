/*
 * Enables or disables a room's QR code through the protocol connection. Not being logged in posts
 * 267, which is separate from the 266 posted for a null reply. On success, the requested flag is
 * saved to the room record, and the reply is translated by EntityTranslator into a message stored
 * in the room's conversation. Only after both writes is 265 posted.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class EnableRoomQrRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private boolean mQrEnable;

    public EnableRoomQrRunnable(Handler handler, String roomId, boolean enable) {
        mHandler = handler;
        mRoomId = roomId;
        mQrEnable = enable;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(267);
            return;
        }

        RoomQrEnableMessageEntity roomQrEnableMessageEntity = ProtocolEngine.getInstance().getConnection()
                .enableRoomQr(mRoomId, mQrEnable);
        if (roomQrEnableMessageEntity == null) {
            mHandler.sendEmptyMessage(266);
        } else {
            // The requested mQrEnable is stored, unlike the validate and watermark runnables,
            // which store the value the reply returns.
            RoomStorage.updateRoomQrEnable(mRoomId, mQrEnable);
            MessageStorage.addOrUpdateMessage(mRoomId, EntityTranslator.getMessage(roomQrEnableMessageEntity));
            mHandler.sendEmptyMessage(265);
        }
    }
}
