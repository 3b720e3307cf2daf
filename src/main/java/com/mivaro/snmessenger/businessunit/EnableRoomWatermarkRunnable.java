/*
 * Opens or closes the watermark for a room through the protocol connection. Not logged in posts
 * 350 and a null reply posts 349. On success, the room record is updated and the reply is stored
 * as a message in the room through EntityTranslator, and only then is 348 posted.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class EnableRoomWatermarkRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private boolean mOpenWatermark;

    public EnableRoomWatermarkRunnable(Handler handler, String roomId, boolean openWatermark) {
        mHandler = handler;
        mRoomId = roomId;
        mOpenWatermark = openWatermark;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(350);
            return;
        }

        RoomWatermarkEnableMessageEntity roomWatermarkEnableMessageEntity = ProtocolEngine.getInstance().getConnection()
                .enableRoomWatermark(mRoomId, mOpenWatermark);
        if (roomWatermarkEnableMessageEntity == null) {
            mHandler.sendEmptyMessage(349);
        } else {
            // The server's isOpenWatermark() value is stored rather than mOpenWatermark, so the
            // local record follows what the reply reports.
            RoomStorage.updateOpenWatermark(mRoomId, roomWatermarkEnableMessageEntity.isOpenWatermark());
            MessageStorage.addOrUpdateMessage(mRoomId, EntityTranslator.getMessage(roomWatermarkEnableMessageEntity));
            mHandler.sendEmptyMessage(348);
        }
    }
}
