/*
 * Changes a group's subject over the protocol connection and sends 170 on success or 171 on
 * failure to the given Handler. When login is not OK it sends 171 without calling the connection.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 修改群主题操作
 */
public class UpdateRoomSubjectRunnable extends BusinessRunnable{

    private Handler mHandler;

    private String mRoomJid;    // 群号
    private String mSubject;    // 群主题

    public UpdateRoomSubjectRunnable(String roomJid, String subject, Handler handler) {
        mHandler = handler;
        this.mRoomJid = roomJid;
        this.mSubject = subject;
    }

    @Override
    public void run() {
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(171);
            return;
        }
        // The subject is passed first and the room jid second, the reverse of the constructor's
        // argument order.
        boolean isSuccess = connection.updateRoomSubject(mSubject, mRoomJid);
        mHandler.sendEmptyMessage(isSuccess ? 170 :
                171);
    }
}
