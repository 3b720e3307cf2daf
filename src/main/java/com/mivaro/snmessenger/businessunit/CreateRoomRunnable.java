/*
 * Creates a chat room in two protocol steps: a first createRoom() call returns a room jid, and a
 * second call with that jid applies the subject, inner-group flag and room type. When that
 * succeeds, the room is synced into the local cache if absent, and the Handler gets 172 with the
 * jid as obj. Every failure, including no login, sends 167 with nothing attached.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.CreateRoomEntity;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 创建房间异步线程
 */
public class CreateRoomRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mSubject;
    private boolean mIsInnerGroup;
    private int mRoomType;

    /** An inner group, with no subject, not saved to the contacts. */
    public CreateRoomRunnable(Handler handler) {
        this(handler, null, true, 0);
    }

    public CreateRoomRunnable(Handler handler, String subject, boolean isInnerGroup, int roomType) {
        this.mHandler = handler;
        this.mSubject = subject;
        this.mIsInnerGroup = isInnerGroup;
        this.mRoomType = roomType;
    }

    @Override
    public void run() {
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(167);
            return;
        }
        // Each failing step returns at once, so the second call never runs without a non-empty
        // jid.
        CreateRoomEntity createRoomEntity = connection.createRoom();
        if (createRoomEntity == null) {
            mHandler.sendEmptyMessage(167);
            return;
        }

        String roomJid = createRoomEntity.getRoomJid();
        if (TextUtils.isEmpty(roomJid)) {
            mHandler.sendEmptyMessage(167);
            return;
        }

        boolean status = connection.createRoom(roomJid, mSubject, mIsInnerGroup, mRoomType);
        if (status) {
            // 本地没有该房间时才同步
            if (RoomCache.get(roomJid) == null) {
                if (SyncRoomUtils.syncRoom(roomJid) == null) {
                    mHandler.sendEmptyMessage(167);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(172, roomJid));
                }
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(172, roomJid));
            }
        } else {
            mHandler.sendEmptyMessage(167);
        }
    }

}
