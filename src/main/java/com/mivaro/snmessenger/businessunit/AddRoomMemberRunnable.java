/*
 * Adds a list of members to a chat room through the protocol engine's connection, on a worker
 * thread, and reports the result to a Handler. Login is checked first, then addRoomMember is
 * called. On success the handler gets what 168 with the room JID as obj. Any failure gets what
 * 169, and an ErrorEntity with code 224 also carries a localized string as obj, so the receiver
 * can show that text instead of a generic failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class AddRoomMemberRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomJid;
    private ArrayList<String> mMemberJids;
    /**
     * Passed straight to addRoomMember; the three-argument constructor sets it to true.
     */
    private boolean mHistory;

    public AddRoomMemberRunnable(Handler handler, String roomJid, ArrayList<String> memberJids) {
        this(handler, roomJid, memberJids, true);
    }

    public AddRoomMemberRunnable(Handler handler, String roomJid, ArrayList<String> memberJids,
            boolean history) {
        mHandler = handler;
        mRoomJid = roomJid;
        mMemberJids = memberJids;
        mHistory = history;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // When logged out no request is made, and the handler gets the same 169 as a failed
            // call, with no obj.
            mHandler.sendEmptyMessage(169);
            return;
        }

        ProtocolEntity entity = ProtocolEngine.getInstance().getConnection().addRoomMember(
                mRoomJid, mMemberJids, mHistory);

        Message msg = mHandler.obtainMessage();
        // A null result sends an empty 169, so obj stays null here, unlike the 224 error case.
        if (entity == null) {
            mHandler.sendEmptyMessage(169);
        } else if (entity instanceof ErrorEntity) {
            ErrorEntity errorEntity = (ErrorEntity) entity;
            msg.what = 169;
            if (errorEntity.getCode() == 224) {
                msg.obj = SnApp.getAppContext().getString(R.string.invited_users_in_group);
            }
            mHandler.sendMessage(msg);
        } else {
            msg.what = 168;
            msg.obj = mRoomJid;
            mHandler.sendMessage(msg);
        }
    }
}
