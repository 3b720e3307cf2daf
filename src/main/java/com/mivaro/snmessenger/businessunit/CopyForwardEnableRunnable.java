/*
 * Asks the server over the protocol connection to turn copy/forward on or off for one room, then
 * mirrors the reply locally. The room's flag is updated in RoomStorage, and the reply is
 * translated into a MessageBean saved to that room's messages. The Handler receives 1598 on
 * success, 1599 when no reply comes back and 1600 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 房间内开启、关闭转发资讯异步任务
 */
public class CopyForwardEnableRunnable extends BusinessRunnable{

    private Handler mHandler;
    private String mRoomId;
    private boolean mCopyForwardEnable;

    public CopyForwardEnableRunnable(Handler handler, String roomId, boolean isEnable){
        this.mHandler = handler;
        this.mRoomId = roomId;
        this.mCopyForwardEnable = isEnable;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(1600);
            return;
        }

        RoomCopyForwardEnableMessageEntity messageEntity = ProtocolEngine.getInstance().getConnection()
                .enableRoomCopyForward(mRoomId, mCopyForwardEnable);
        if(messageEntity == null){
            mHandler.sendEmptyMessage(1599);
        }else{
            // Stores the flag from the server's reply, not mCopyForwardEnable, so local state
            // follows what the server applied.
            RoomStorage.updateCopyForwardEnable(mRoomId, messageEntity.isCopyForwardEnable());
            MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
            MessageStorage.addOrUpdateMessage(mRoomId, messageBean);

            mHandler.sendEmptyMessage(1598);
        }
    }
}
