/*
 * Checks a room by uuid over the protocol connection. The reply comes back in one of three forms:
 * nothing, an ErrorEntity with a server code, or a room check response. Listed error codes map to
 * specific messages. A valid response first saves the room to RoomStorage and then delivers the
 * entity and uuid in a Bundle under message 247.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomCheckRspEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class CheckRoomRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mUuid;

    public CheckRoomRunnable(Handler handler, String uuid) {
        mHandler = handler;
        mUuid = uuid;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(248);
            return;
        }

        ConnectionWrapper conn =
                ProtocolEngine.getInstance().getConnection();
        ProtocolEntity entity = conn.checkRoom(mUuid);
        if (entity == null) {
            // No reply gives 248, the same code used for a missing login and for unlisted error
            // codes.
            mHandler.sendEmptyMessage(248);
        } else if (entity instanceof ErrorEntity) {
            int code = ((ErrorEntity) entity).getCode();
            // 248 stays the result for any error code not listed below; for example code 201
            // becomes 250, while code 300 stays 248.
            int what = 248;
            switch (code) {
                case 12:
                    what = 249;
                    break;
                case 201:
                    what = 250;
                    break;
                case 215:
                    what = 251;
                    break;
                case 216:
                    what = 252;
                    break;
                case 217:
                    what = 253;
                    break;
                case 218:
                    what = 254;
                    break;
            }
            mHandler.sendEmptyMessage(what);
        } else {
            // Any non-null reply that is not an ErrorEntity is cast to RoomCheckRspEntity, and a
            // reply of another type would throw ClassCastException here.
            RoomCheckRspEntity rspEntity = (RoomCheckRspEntity) entity;
            // The room is stored before the Handler is notified, so the receiver can read it from
            // storage when 247 arrives.
            RoomStorage.addOrUpdateRoom(rspEntity.getRoomBean());
            Message msg = mHandler.obtainMessage();
            msg.what = 247;
            Bundle bundle = new Bundle();
            // The entity travels as a Parcelable in the Bundle, and the uuid is added alongside it
            // so the receiver can match the reply to its request.
            bundle.putParcelable(EventUtils.EXTRA_ROOM_CHECK_RSP_ENTITY, entity);
            bundle.putString(EventUtils.EXTRA_UUID, mUuid);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }
}
