/*
 * Loads a room's members together with their vCards from the protocol connection and replaces the
 * stored members through RoomStorage. It then marks the room's members as synced and posts message
 * 113 with the member list. Being logged out, an empty room JID, an exception or a null reply each
 * post 112 instead. A cancel seen before the network call ends the run with no message, so the
 * handler must not wait on one. The elapsed time is logged only on the success path, because every
 * failure returns before the end log.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetRoomMemberWithVCardEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class SyncRoomMemberRunnable extends BusinessRunnable {
    private static final String TAG = SyncRoomMemberRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mRoomJid;

    public interface ResultCallback {
        void onSuccess();

        void onFail();
    }

    public SyncRoomMemberRunnable(Handler handler, String roomJid) {
        mHandler = handler;
        mRoomJid = roomJid;
    }

    @Override
    public void run() {
        long starDtime = System.currentTimeMillis();
        LogX.d(TAG, "SyncRoomMemberRunnable.run() begin.");
        // The login check runs first, so a logged-out user gets 112 even when the room JID is also
        // empty.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(112);
            return;
        }

        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (TextUtils.isEmpty(mRoomJid)) {
            mHandler.sendEmptyMessage(112);
            return;
        }

        // Cancellation is checked only here. Once the fetch starts, the result is stored and
        // posted even if the task is cancelled meanwhile.
        if (isCanceled()) {
            return;
        }

        // The flag starts true. It is cleared by an exception or by a reply with no entity or no
        // member list, and either case leads to the same 112.
        boolean isUpdateOk = true;
        List members = null;
        GetRoomMemberWithVCardEntity getRoomMemberWithVCardEntity = null;
        try {
            getRoomMemberWithVCardEntity = connection.getRoomMemberWithVCard(mRoomJid);
        } catch (Exception e) {
            LogX.e(TAG, e);
            isUpdateOk = false;
        }

        // The assignment inside the condition runs only when the entity is non-null, so getMembers
        // is never called on null. A null list fails the sync, but an empty list does not.
        if (getRoomMemberWithVCardEntity == null || null == (members = getRoomMemberWithVCardEntity.getMembers())) {
            LogX.w(TAG, "SyncRoomMemberRunnable.run() ---- getRoomMembersWithVCard() failure. mRoomJid=" + mRoomJid);
            isUpdateOk = false;
        }
        
        // An empty member list skips the storage update and still counts as success. For example,
        // a reply with zero members leaves the stored members untouched, marks the room synced and
        // posts 113 with an empty list.
        if (!isUpdateOk) {
        	mHandler.sendEmptyMessage(112);
            return;
        } else if (members.size() != 0) {
            LogX.i(TAG, "SyncRoomMemberRunnable.run() ---- batchAddMembers.");
            RoomStorage.updateAllRoomMembers(mRoomJid, members);
        }

        // The room is recorded as synced only after a successful fetch, so any failure leaves its
        // flag as it was.
        UserDataSyncFlags.getInstance().addSyncedRoomMember(mRoomJid);
        Message message = mHandler.obtainMessage();
        message.what = 113;
        message.obj = members;
        mHandler.sendMessage(message);

        long endDTime = System.currentTimeMillis();
        LogX.d(TAG, "SyncRoomMemberRunnable.run() end. Duration=" + (endDTime - starDtime));
    }
}
