/*
 * Destroys a group room with creator rights and then clears its local traces. run() checks login
 * and asks the connection to destroy the room. On success it removes the room from the recent
 * sessions through the connection, notifies the Handler with 178, and then deletes the room and
 * its members, its synced-member entry and its session locally. A failure or a logged-out user
 * sends 179.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 解散群（创建者权限）
 *
 */
public class DismissRoomRunnable  extends BusinessRunnable{

    private static final String TAG = DismissRoomRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mRoomJid;

    public DismissRoomRunnable(Handler handler, String roomJid) {
        mHandler = handler;
        mRoomJid = roomJid;
    }

    @Override
    public void run() {
        ConnectionWrapper connection = ProtocolEngine.getInstance()
                .getConnection();
        boolean destroyResult;
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(179);
            return;
        }

        destroyResult = connection.destroyRoom(mRoomJid);

        if (destroyResult) {
            List<String> roomJids = new ArrayList<String>();
            roomJids.add(mRoomJid);
            connection.deleteRecentSessions(roomJids);

            // 178 is sent before the local cleanup below, so the receiver may still find the room
            // in storage when it handles the message.
            mHandler.sendEmptyMessage(178);

            RoomStorage.removeRoomAndAllMembers(mRoomJid);
            //同步中移除
            UserDataSyncFlags.getInstance().removeSyncedRoomMember(mRoomJid);
            //删除当前会话记录
            SessionStorage.removeSession(ProtocolUtils.getSessionIdByJid(mRoomJid),true);

        } else {
            mHandler.sendEmptyMessage(179);
        }

    }
}
