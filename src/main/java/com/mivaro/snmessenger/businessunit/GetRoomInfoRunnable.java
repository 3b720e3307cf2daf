/*
 * Fetches the details of one room by its jid through the protocol engine's connection. It posts
 * the room to the Handler and saves it to the local room store. Every failure posts 135: not
 * logged in, empty jid, canceled, no response, or no rooms. Success posts 136 with the first
 * RoomBean.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetRoomsEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 获取房间详情.
 */
public class GetRoomInfoRunnable extends BusinessRunnable {
    private static final String TAG = GetRoomInfoRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mRoomJid;

    public GetRoomInfoRunnable(Handler handler, String jid) {
        mHandler = handler;
        mRoomJid = jid;
    }

    @Override
    public void run() {
        LogX.d(TAG, "GetRoomInfoRunnable.run()");
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(135);
            return;
        }
        // The connection is fetched before the jid and cancel checks but is used only after both
        // pass.
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (TextUtils.isEmpty(mRoomJid)) {
            mHandler.sendEmptyMessage(135);
            return;
        }

        // Cancellation is checked once, before the request, and is reported with the same failure
        // code 135.
        if (isCanceled()) {
            mHandler.sendEmptyMessage(135);
            return;
        }

        // The single jid is wrapped in a list because getMyRooms takes a batch, and only the first
        // returned room is used.
        ArrayList<String> jids = new ArrayList<String>();
        jids.add(mRoomJid);
        GetRoomsEntity getRoomEntity = connection.getMyRooms(jids);

        if (getRoomEntity == null) {
            mHandler.sendEmptyMessage(135);
            return;
        }

        ArrayList<RoomBean> rooms = getRoomEntity.getRooms();
        if (rooms == null || rooms.isEmpty()) {
            LogX.i(TAG, "GetRoomInfoRunnable.run() ---- entity is null");

            mHandler.sendEmptyMessage(135);
        } else {
            // The message is sent before the room is stored, so the receiver may handle it before
            // the database write completes.
            Message msg = mHandler.obtainMessage();
            msg.obj = rooms.get(0);
            msg.what = 136;
            mHandler.sendMessage(msg);

            // 保存入库
            RoomStorage.addOrUpdateRoom(rooms.get(0));
        }
    }
}
