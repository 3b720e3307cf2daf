package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyVcardResultEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * Changes owner roles in a room for the members in mJids and reports which of them the server
 * could not change.
 */
public class RoomModifyOwnerRunnable extends BusinessRunnable {

    private Handler mHandler = null;
    private ArrayList<String> mJids = null;
    private String mRoomJid = null;
    private int mOperation = 0x00;
    public RoomModifyOwnerRunnable(Handler handler, String roomJid, ArrayList<String> jids, int operation) {
        mHandler = handler;
        mRoomJid = roomJid;
        mJids = jids;
        mOperation = operation;
    }

    @Override
    public void run() {
        ConnectionWrapper cw = ProtocolEngine.getInstance().getConnection();
        SnApp app  = SnApp.getApplication();
        boolean online = app.isLoginOK();
        if (!online) {
            int failedWhat = mOperation == 0x00 ? 579 : 581;
            mHandler.sendEmptyMessage(failedWhat);
            return;
        }
        RoomModifyOwnerMessageEntity entity = cw.roomModifyOwner(mRoomJid, mJids, mOperation);
        // Being offline, getting no reply and getting a reply without a result list all report the
        // same failure code for the operation: 579 for 0x00, 581 otherwise.
        if (entity == null) {
            int failedWhat = mOperation == 0x00 ? 579 : 581;
            mHandler.sendEmptyMessage(failedWhat);
            return;
        }
        ArrayList<RoomModifyVcardResultEntity> entities = entity.getVcardResultEntities();
        if (entities == null) {
            int failedWhat = mOperation == 0x00 ? 579 : 581;
            mHandler.sendEmptyMessage(failedWhat);
            return;
        }

        ArrayList<SmallStaffBean> successStaffs = new ArrayList<>();
        for (RoomModifyVcardResultEntity temp : entities) {
            int status = temp.getStatus();
            SmallStaffBean staff = temp.getModifyVcard();
            // Entries with status 0x01 are the members the server could not change (status 0 is
            // done); only they are reported, for the screen's "could not" toast.
            if (status == 0x01) {
                successStaffs.add(staff);
            }
        }

        Message message = mHandler.obtainMessage();
        // The success code is sent whatever the entries; when every member was changed, obj is
        // null, not an empty list.
        message.what = mOperation == 0x00 ? 578 : 580;
        if (!successStaffs.isEmpty()) {
            message.obj = successStaffs;
        }
        mHandler.sendMessage(message);
    }
}
