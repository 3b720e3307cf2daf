/*
 * Dismisses a meeting by id over the protocol connection and reports the reply to the Handler. It
 * sends 100 without login, 563 with no object on a null reply, 565 with the ErrorEntity on an
 * error, and 564 with the reply on success.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingDismissReqRunnable extends BusinessRunnable {
    private static final String TAG = MeetingDismissReqRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mMeetingId;

    public MeetingDismissReqRunnable(Handler handler, String meetingId) {
        mHandler = handler;

        mMeetingId = meetingId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
        } else {
            ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
            // The single cancellation check sits before the request. A cancelled task posts no
            // message, unlike the not-logged-in path, which always reports 100.
            if (!this.isCanceled()) {
                ProtocolEntity protocolEntity = conn.meetingDismissReq(this.mMeetingId);
                if (protocolEntity == null) {
                    mHandler.sendEmptyMessage(563);
                } else if (protocolEntity instanceof ErrorEntity) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 565;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 564;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                }
            }
        }

    }
}
