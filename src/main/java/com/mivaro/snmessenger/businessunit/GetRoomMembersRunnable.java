/*
 * Supplies the members of a room to a Handler. When UserDataSyncFlags says the room's members are
 * already synced, it reads them from the local database. Otherwise it hands the work to a
 * SyncRoomMemberRunnable on the thread pool with the same Handler and jid. No login or cancel
 * check is made here.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.util.ArrayList;

/**
 * 获取会议成员信息, 已同步时从数据库中取.
 */
public class GetRoomMembersRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomJid;

    public GetRoomMembersRunnable(Handler handler, String jid) {
        mHandler = handler;
        mRoomJid = jid;
    }

    @Override
    public void run() {
        // The sync flag decides the source, so a room is only read locally after its members have
        // been synced once.
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(
                mRoomJid)) {
            // 已与服务端同步, 从本地数据库取
            ArrayList<RoomMemberBx> roomMemberBxes = RoomStorage
                    .getRoomMembers(mRoomJid);
            // In the synced branch the reply is posted directly as 113 with the list read from
            // RoomStorage as obj.
            Message msg = mHandler.obtainMessage();
            msg.what = 113;
            msg.obj = roomMemberBxes;
            mHandler.sendMessage(msg);
        } else {
            // 数据库中的房间成员未与服务端同步, 先同步
            ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, mRoomJid));
        }
    }
}
