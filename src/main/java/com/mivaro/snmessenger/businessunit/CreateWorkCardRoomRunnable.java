/*
 * Creates a work-card room through the protocol connection, then makes sure the room is known
 * locally before reporting success. Every failure path sends the same code 167: not being logged
 * in, an empty room JID, a refused create call, or a room that is neither in RoomCache nor
 * returned by a sync. Success sends 172 with the room JID as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class CreateWorkCardRoomRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomJid;
    private String mSubject;
    private boolean mIsInnerGroup;
    private int mRoomType;

    public CreateWorkCardRoomRunnable(Handler handler, String roomJid, String subject, boolean isInner, int roomType) {
        mHandler = handler;
        mSubject = subject;
        mIsInnerGroup = isInner;
        mRoomType = roomType;
        mRoomJid = roomJid;
    }

    @Override
    public void run() {
        // Fetched before the login check, but it is only used on the create branch.
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(167);
            return;
        }
        if (TextUtils.isEmpty(mRoomJid)) {
            mHandler.sendEmptyMessage(167);
        } else if (!connection.createWorkCardRoom(mRoomJid, mSubject, mIsInnerGroup, mRoomType)) {//创建群组失败
            mHandler.sendEmptyMessage(167);
        } else {
            // The cache is tried first; only a miss triggers a server sync, and a null after both
            // counts as failure.
            RoomBean roomBean = RoomCache.get(mRoomJid);
            if (roomBean == null) {
                roomBean = SyncRoomUtils.syncRoom(mRoomJid);
            }
            if (roomBean == null) {//同步房间信息失败
                mHandler.sendEmptyMessage(167);
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(172, mRoomJid));
            }
        }
    }
}
