/*
 * Asks the protocol connection to validate inviting members into a group and turns the reply
 * entity into a Handler message. A RoomInviteValidateRspEntity gives 280 with the room jid in obj.
 * An ErrorEntity gives 281, with a localized text in obj only for error code 224. Not being logged
 * in sends 282, and a null reply sends 281.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteValidateRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 群组邀请成员时进行验证
 */

public class ValidateAddRoomMembersRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomJid;
    private ArrayList<String> mMemberJids;
    private String mValidateInfo;
    private int mSource;
    private boolean mHistory;
    private String mUuid;

    /**
     * Delegates with isHistory true and then sets the uuid; the other constructor leaves mUuid
     * null, and that null is passed through to the connection.
     */
    public ValidateAddRoomMembersRunnable(Handler handler, String roomJid, ArrayList<String> memberJids,
            String validateInfo, int source, String uuid) {
        this(handler, roomJid, memberJids, validateInfo, source, true);
        this.mUuid = uuid;
    }

    public ValidateAddRoomMembersRunnable(Handler handler, String roomJid, ArrayList<String> memberJids,
            String validateInfo, int source, boolean isHistory) {
        this.mHandler = handler;
        this.mRoomJid = roomJid;
        this.mMemberJids = memberJids;
        this.mValidateInfo = validateInfo;
        this.mSource = source;
        this.mHistory = isHistory;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(282);
            return;
        }
        ProtocolEntity protocolEntity = ProtocolEngine.getInstance().getConnection()
                .validateAddRoomMembers(mRoomJid, mMemberJids, mValidateInfo, mSource, mUuid, mHistory);
        if (null == protocolEntity) {
            mHandler.sendEmptyMessage(281);
            return;
        }
        Message message = mHandler.obtainMessage();
        // A reply of any other entity type matches neither branch, so no message is sent.
        if (protocolEntity instanceof RoomInviteValidateRspEntity) {
            // 请求成功
            message.what = 280;
            message.obj = mRoomJid;
            mHandler.sendMessage(message);
        } else if (protocolEntity instanceof ErrorEntity) {
            ErrorEntity errorEntity = (ErrorEntity) protocolEntity;
            message.what = 281;
            // Code 224 fills obj with the invited_users_in_group string; any other error code
            // sends 281 with obj null.
            if (errorEntity.getCode() == 224) {
                // 所有成员已经在群中
                message.obj = SnApp.getAppContext().getString(R.string.invited_users_in_group);
            }
            mHandler.sendMessage(message);
        }
    }
}
