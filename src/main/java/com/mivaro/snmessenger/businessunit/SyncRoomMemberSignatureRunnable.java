/*
 * Fetches the member records of one room through getRoomMemberSignature and writes them with
 * RoomStorage.updateAllRoomNick. It then saves the reply's version under a per-room
 * VersionProvider key and posts message 1456 with the list. Being logged out, an empty room JID,
 * an exception or a null reply or list post 1457. A cancel seen before the fetch returns with no
 * message. Unlike the room-member sync, this path sets no UserDataSyncFlags entry.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetRoomMemberSignatureEntity;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class SyncRoomMemberSignatureRunnable extends BusinessRunnable {
    private static final String TAG = SyncRoomMemberSignatureRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mRoomJid;

    public SyncRoomMemberSignatureRunnable(Handler handler, String roomJid) {
        mHandler = handler;
        mRoomJid = roomJid;
    }

    @Override
    public void run() {
        long starDtime = System.currentTimeMillis();
        LogX.d(TAG, "SyncRoomMemberSignatureRunnable.run() begin.");
        // This runs before the JID check, so a logged-out user gets 1457 whatever the room JID is.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1457);

            return;
        }

        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (TextUtils.isEmpty(mRoomJid)) {
            mHandler.sendEmptyMessage(1457);

            return;
        }
        
        // This is the only cancellation point. Once the fetch starts, the run completes whether or
        // not the task is cancelled.
        if (isCanceled()) {
            return;
        }

        boolean isUpdateOk = true;
        ArrayList<RoomMemberBean> members = null;
        GetRoomMemberSignatureEntity getRoomMemberSignatureEntity = null;
        try {
            getRoomMemberSignatureEntity = connection.getRoomMemberSignature(mRoomJid);
        } catch (Exception e) {
            LogX.e(TAG, e);
            isUpdateOk = false;
        }

        // As in the room-member sync, the assignment runs only after the null check on the entity.
        // A null list fails the sync, but an empty one passes.
        if (getRoomMemberSignatureEntity == null || null == (members = getRoomMemberSignatureEntity.getMembers())) {
            isUpdateOk = false;

            LogX.w(TAG, "SyncRoomMemberSignatureRunnable.run() failure. mRoomJid=" + mRoomJid);
        }

        if (!isUpdateOk) {
        	mHandler.sendEmptyMessage(1457);

            return;
        } else {
            LogX.i(TAG, "SyncRoomMemberSignatureRunnable.run() ---- updateAllRoomNick.");
            // This runs even for an empty list. That differs from the room-member sync, which
            // skips storage when there are no members.
            RoomStorage.updateAllRoomNick(mRoomJid, members);

            // The version is saved only after the members are written, and never on a failed
            // fetch, so the stored version cannot move ahead of the stored data.
            VersionProvider versionProvider = VersionProvider.getInstance();
            // The key is built per room. For example, room JID "r1@conf" gives
            // "version_provider_room_member_signature_r1@conf".
            versionProvider.setVersion(
                String.format("version_provider_room_member_signature_%s", mRoomJid),
                getRoomMemberSignatureEntity.getVersion());
            // flush must get the same key string that setVersion used, so both format calls have
            // to stay identical.
            versionProvider.flush(String.format("version_provider_room_member_signature_%s", mRoomJid));
        }

        // Success is reported after storage and version are updated. The handler receives the same
        // list that was written.
        Message message = mHandler.obtainMessage();
        message.what = 1456;
        message.obj = members;
        mHandler.sendMessage(message);

        long endDTime = System.currentTimeMillis();
        LogX.d(TAG, "SyncRoomMemberSignatureRunnable.run() end. Duration=" + (endDTime - starDtime));
    }
}
