/*
 * Asks the server over the protocol connection to change a meeting's host, adding one user id and
 * removing another, and reports the reply to the Handler. It sends 100 without login and 974 with
 * the reply on success. Both a null reply and an ErrorEntity send 973.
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

public class MeetingChangeHostReqRunnable extends BusinessRunnable {
    private static final String TAG = MeetingChangeHostReqRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mMeetingId;
    private String mAddHostId;
    private String mRemoveHostId;

    public MeetingChangeHostReqRunnable(Handler handler, String meetingId, String addHostId, String removeHostId) {
        mHandler = handler;
        mMeetingId = meetingId;
        mAddHostId = addHostId;
        mRemoveHostId = removeHostId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
        } else {
            ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
            // The check happens once, before the request. If the task is cancelled by then,
            // nothing is sent to the Handler, so the caller gets no reply for this run.
            if (!this.isCanceled()) {
                ProtocolEntity protocolEntity = conn.meetingChangeHost(this.mMeetingId, this.mAddHostId, this.mRemoveHostId);
                if (protocolEntity == null) {
                    mHandler.sendEmptyMessage(973);
                } else if (protocolEntity instanceof ErrorEntity) {
                    Message msg = mHandler.obtainMessage();
                    // The error path attaches the ErrorEntity while the null path sends an empty
                    // 973, so a handler of 973 has to accept a null obj.
                    msg.what = 973;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 974;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                }
            }
        }

    }
}
