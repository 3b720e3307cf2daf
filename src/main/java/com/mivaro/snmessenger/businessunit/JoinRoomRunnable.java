/*
 * Joins a chat room by uuid over the protocol connection and reports the result to the handler.
 * Failures send 256 or a code mapped from the ErrorEntity, with the given room jid attached;
 * success updates local storage and sends 255 with the reply entity itself. The success path takes
 * its session id from the reply rather than from the given jid.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class JoinRoomRunnable extends BusinessRunnable {

    private Handler mHandler;

    /**
     * Identifies the room to the server; mRoomJid is not sent and only labels the error messages.
     */
    private String mUuid;

    private String mRoomJid;

    public JoinRoomRunnable(Handler handler, String uuid, String roomJid) {
        mHandler = handler;
        mUuid = uuid;
        mRoomJid = roomJid;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(256);
            return;
        }

        ProtocolEntity entity = ProtocolEngine.getInstance().getConnection().joinRoom(mUuid);
        if (entity == null) {
            mHandler.sendEmptyMessage(256);
        } else if (entity instanceof ErrorEntity) {
            Message message = new Message();
            int code = ((ErrorEntity) entity).getCode();
            // Each listed code maps to a fixed what value, e.g. 219 gives 536 and 215 gives 260;
            // unknown codes give 256, the same value as the no-login and no-reply cases.
            switch (code) {
                case 12:
                    message.what = 257;
                    break;
                case 207:
                    message.what = 264;
                    break;
                case 201:
                    message.what = 258;
                    break;
                case 202:
                    message.what = 259;
                    break;
                case 215:
                    message.what = 260;
                    break;
                case 216:
                    message.what = 261;
                    break;
                case 217:
                    message.what = 262;
                    break;
                case 218:
                    message.what = 263;
                    break;
                case 219:
                    message.what = 536;
                    break;
                default:
                    message.what = 256;
                    break;
            }
            message.obj = mRoomJid;
            mHandler.sendMessage(message);
        } else {
            RoomJoinMessageEntity roomEntity = (RoomJoinMessageEntity) entity;
            String sessionId = roomEntity.getSessionId();
            // A cached room of type -2 is switched to type 0 in storage; a room missing from the
            // cache or of any other type is left as it is, and the join message is stored either
            // way.
            RoomBean roomBean = RoomCache.get(sessionId);
            if (roomBean != null && roomBean.getRoomType() == -2) {
                RoomStorage.updateRoomType(sessionId, 0);
            }
            MessageStorage.addOrUpdateMessage(sessionId, EntityTranslator.getMessage(entity));
            Message msg = mHandler.obtainMessage();
            msg.what = 255;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        }
    }

}
