/*
 * Sends the user's decision on a room invitation request over the protocol connection on a worker
 * thread, and reports the outcome to the caller's Handler. The constructor collects the jid of
 * each staff member in the extension. run() sends them along with the room id, source, request id,
 * the message's seq, the validate value and the refusal text. On success the server's status and
 * auditor are written back into the extension, which is serialized again into the message body and
 * stored before the handler gets 283. Failures end in 284, and no login in 285.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteConfirmRspEntity;
import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 确认房间邀请 异步线程
 */
public class ConfirmRoomInviteRunnable extends BusinessRunnable {

    /** 同意 */
    public static final int ROOM_INVITE_STATUS_AGREE = 0;
    /** 拒绝 */
    public static final int ROOM_INVITE_STATUS_REJECT = 1;

    private Handler mHandler;
    private String mSessionId;

    /**
     * The message that carries the invitation: its seq identifies it to the server, and its body
     * is rewritten on success.
     */
    private MessageBean mMessageBean;
    private RoomInviteConfirmMessageJex mJex;

    /** 审批状态 */
    private int mValidate;
    /** 拒绝理由 */
    private String mRefuseMsg;
    /** 需要邀请的人列表 */
    private ArrayList<String> mJids = new ArrayList<String>();

    public ConfirmRoomInviteRunnable(Handler handler, String sessionId, MessageBean messageBean, RoomInviteConfirmMessageJex jex, int validate,
            String refuseMsg) {
        this.mHandler = handler;
        this.mSessionId = sessionId;
        this.mMessageBean = messageBean;
        this.mJex = jex;
        this.mValidate = validate;
        this.mRefuseMsg = refuseMsg;

        // Iterating jex.getStaffs() here means both jex and its staff list must be non-null when
        // the runnable is built.
        for(SmallStaffBean staff : jex.getStaffs()){
            mJids.add(staff.getJid());
        }
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            // Not being logged in gets its own code, separate from the 284 used for request
            // failures.
            mHandler.sendEmptyMessage(285);
            return;
        }
        ProtocolEntity protocolEntity = ProtocolEngine.getInstance().getConnection().confirmRoomInvite(mSessionId, mJex.getRoomId(), mMessageBean.getSeq(), mJids, mValidate, mJex.getSource(), mJex.getReqId(), mRefuseMsg);
        if (protocolEntity == null) {
            mHandler.sendEmptyMessage(284);
            return;
        }

        Message msg = mHandler.obtainMessage();
        if (protocolEntity instanceof ErrorEntity) {
            // 邀请用户中包含已经在群里的成员，需要提示
            ErrorEntity errorEntity = (ErrorEntity) protocolEntity;
            msg.what = 284;
            // Only server code 224 gets a readable tip in msg.obj; other errors reach the handler
            // as 284 with a null obj.
            if(errorEntity.getCode() == 224){
                String errTips = SnApp.getAppContext().getString(R.string.invited_users_in_group);
                msg.obj = errTips;
            }
            mHandler.sendMessage(msg);
        } else {
            RoomInviteConfirmRspEntity rspEntity = (RoomInviteConfirmRspEntity) protocolEntity;

            // The setters must run before toJsonBody(), so the stored body carries the server's
            // status and auditor rather than the old values.
            mJex.setStatus(rspEntity.getStatus());
            mJex.setAuditId(rspEntity.getAuditId());
            mJex.setAuditName(rspEntity.getAuditName());
            mMessageBean.setMsgBody(mJex.toJsonBody());
            MessageStorage.updateMessage(mSessionId, mMessageBean);

            msg.what = 283;
            mHandler.sendMessage(msg);
        }
    }
}
