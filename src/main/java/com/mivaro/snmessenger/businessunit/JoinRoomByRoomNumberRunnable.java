/*
 * Joins a chat room by its room number over the protocol connection and, on success, stores the
 * room and the join message locally before telling the handler. Every outcome is one handler
 * message: 666 for no login or no reply, a mapped code for an ErrorEntity, 665 on success. The
 * error and success messages carry the room jid as their object.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class JoinRoomByRoomNumberRunnable extends BusinessRunnable {

    private Handler mHandler;

    /**
     * Supplies the room number for the request and the jid for replies, and is changed and saved
     * on success, so the caller's bean also sees the new room type.
     */
    private RoomBean mRoomBean;

    public JoinRoomByRoomNumberRunnable(Handler handler, RoomBean roomBean) {
        mHandler = handler;
        mRoomBean = roomBean;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(666);
            return;
        }

        ProtocolEntity protocolEntity = ProtocolEngine.getInstance().getConnection()
                .joinRoomByRoomNumber(mRoomBean.getRoomNo());

        if (protocolEntity == null) {
            mHandler.sendEmptyMessage(666);
        } else if (protocolEntity instanceof ErrorEntity) {

            // Known server codes map one to one, e.g. 218 gives 670, and any other code gives 666,
            // still with the jid attached so the receiver knows which room failed.
            Message message = new Message();

            int code = ((ErrorEntity) protocolEntity).getCode();
            switch (code) {
                case 12:
                    message.what = 667;
                    break;
                case 207:
                    message.what = 671;
                    break;
                case 222:
                    message.what = 673;
                    break;
                case 201:
                    message.what = 668;
                    break;
                case 202:
                    message.what = 669;
                    break;
                case 218:
                    message.what = 670;
                    break;
                case 219:
                    message.what = 672;
                    break;
                default:
                    message.what = 666;
                    break;
            }
            message.obj = mRoomBean.getRoomJid();
            mHandler.sendMessage(message);
        } else {
            RoomJoinByRoomNumberMessageEntity entity = (RoomJoinByRoomNumberMessageEntity) protocolEntity;

            // The room type is set before storing so the saved room carries type 0; the join reply
            // is then translated into a chat message stored under the same jid.
            mRoomBean.setRoomType(0);

            RoomStorage.addOrUpdateRoom(mRoomBean);
            MessageStorage.addOrUpdateMessage(mRoomBean.getRoomJid(), EntityTranslator.getMessage(protocolEntity));

            Message msg = mHandler.obtainMessage();
            msg.what = 665;
            msg.obj = mRoomBean.getRoomJid();

            mHandler.sendMessage(msg);
        }
    }

}
