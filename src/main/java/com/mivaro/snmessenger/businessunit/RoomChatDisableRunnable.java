/*
 * Asks the server, over the protocol connection, to turn chat-disable on or off for a room, then
 * applies the returned state locally. On a non-null reply, the room's flag is updated from the
 * reply and the reply is converted into a message saved to the room's conversation; only then is
 * 577 sent. Not being logged in, or a null reply, sends 576 and stores nothing.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 将群聊禁言
 */
public class RoomChatDisableRunnable extends BusinessRunnable
{
    private Handler mHandler;

    private String mRoomId;

    private boolean mChatDisable;

    public RoomChatDisableRunnable(Handler handler, String roomId, boolean chatDisable)
    {
        mHandler = handler;
        mRoomId = roomId;
        mChatDisable = chatDisable;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(576);
            return;
        }

        RoomChatDisableMessageEntity chatDisableMessageEntity = ProtocolEngine.getInstance().getConnection()
                .roomChatDisable(mRoomId, mChatDisable);
        if (chatDisableMessageEntity == null)
        {
            mHandler.sendEmptyMessage(576);
        }
        else
        {
            // The flag comes from the reply, not from mChatDisable, so the stored state matches
            // what the server returned even if it differs from the request.
            RoomStorage.updateChatDisable(mRoomId, chatDisableMessageEntity.isChatDisable());
            // The message is saved before 577 is sent, so a receiver that reloads the conversation
            // on 577 already sees it.
            MessageStorage.addOrUpdateMessage(mRoomId, EntityTranslator.getMessage(chatDisableMessageEntity));
            mHandler.sendEmptyMessage(577);
        }
    }

}
