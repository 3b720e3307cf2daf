/*
 * Removes several members from a chat room over the protocol engine's connection rather than
 * through HTTP, and reports to the Handler. The members' jids are sent in one call. 180 with the
 * result entity is sent when the success map is non-empty, otherwise 181.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

public class RemoveRoomMemberRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomJid;
    private List<SmallStaffBean> mStaffs;

    public RemoveRoomMemberRunnable(Handler handler, String roomJid, List<SmallStaffBean> beans) {
        this.mHandler = handler;
        this.mRoomJid = roomJid;
        // The caller's list is copied so later changes to it do not alter which members run()
        // removes; a null list throws here.
        this.mStaffs = new ArrayList<>(beans);
    }

    @Override
    public void run() {

        boolean loginOk = SnApp.getApplication().isLoginOK();
        if (!loginOk) {
            mHandler.sendEmptyMessage(181);
            return;
        }

        ProtocolEngine engine = ProtocolEngine.getInstance();
        ConnectionWrapper conn = engine.getConnection();
        ArrayList<String> list = new ArrayList<>();
        for(SmallStaffBean staff : mStaffs) {
            list.add(staff.getJid());
        }
        RoomQuitListMessageEntity resultEntity = conn.removeRoomMembers(mRoomJid, list);

        // A non-empty success map is enough, so partial removals still send 180.
        if (resultEntity == null || resultEntity.getSuccessMap() == null
                || resultEntity.getSuccessMap().isEmpty()) {
            mHandler.sendEmptyMessage(181);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = 180;
            msg.obj = resultEntity;
            mHandler.sendMessage(msg);
        }
    }
}
