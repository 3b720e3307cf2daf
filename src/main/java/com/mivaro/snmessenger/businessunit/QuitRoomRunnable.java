/*
 * Leaves a chat room and, only when the leave request is sent, clears the room from local data. On
 * success run drops the recent session, removes the local session, takes the local user out of the
 * member list and sets the room type to -2 before sending 182; a failed send or a logged-out state
 * sends 183 and changes nothing.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

public class QuitRoomRunnable extends BusinessRunnable {
    private String mRoomJid;
    private Handler mHandler;
    public QuitRoomRunnable(Handler handler, String roomJid) {
        mHandler = handler;
        mRoomJid = roomJid;
    }
    @Override
    public void run() {
        ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(183);
            return;
        }
        boolean sendSuccess = conn.leaveRoom(mRoomJid);
        //更新本地群成员列表，群状态，删除二级列表数据
        if (sendSuccess) {
            List<String> sessionIds = new ArrayList<>();
            sessionIds.add(mRoomJid);
            // The recent session list is keyed by the room jid itself, while the local session
            // below is keyed by the id ProtocolUtils derives from it.
            conn.deleteRecentSessions(sessionIds);

            SessionStorage.removeLocalSession(ProtocolUtils.getSessionIdByJid(mRoomJid));
            String localUserId = LoginAccountManager.getAccount().getUid();
            RoomStorage.removeRoomMember(mRoomJid, localUserId);
            RoomStorage.updateRoomType(mRoomJid, -2);
            mHandler.sendEmptyMessage(182);
        } else {
            mHandler.sendEmptyMessage(183);
        }
    }
}
