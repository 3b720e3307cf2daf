/*
 * Transfers a chat room's admin authority to another user over the protocol connection, and
 * mirrors the change in local room storage when it succeeds. The Handler gets 176 with the new
 * admin's id, 177 on failure, or 354 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class TransferRoomAuthRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomJid;
    private String mAdminJId;
    
    public TransferRoomAuthRunnable(final Handler handler, final String jid, final String admin) {
        mHandler = handler;
        mRoomJid = jid;
        mAdminJId = admin;
    }

    @Override
    public void run() {
        // The connection is fetched before the login check, so it is looked up even when the task
        // then exits offline.
        final ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) { //离线模式
            mHandler.sendEmptyMessage(354);
            return;
        }
        
        if (connection.transferAuthority(mRoomJid, mAdminJId)) {
            // Local storage changes only after transferAuthority returns true, so a failed
            // transfer leaves the stored admin untouched.
            RoomStorage.updateRoomAdmin(mRoomJid, mAdminJId);
            Message msg = mHandler.obtainMessage();
            msg.what = 176;
            msg.obj = mAdminJId;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(177);
        }
    }
    
}
