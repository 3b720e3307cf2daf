/*
 * Sends a request to speak in a meeting, together with the mApply flag, over the protocol engine's
 * connection and reports the reply to the Handler. It sends 100 without login. A task cancelled
 * before the request sends nothing at all.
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

public class MeetingApplySpeakReqRunnable extends BusinessRunnable {
    private static final String TAG = MeetingApplySpeakReqRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mRoomId;
    private boolean mApply;

    public MeetingApplySpeakReqRunnable(Handler handler, String roomId, boolean apply) {
        mHandler = handler;
        mRoomId = roomId;
        mApply = apply;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
        } else {
            ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
            // Cancellation is checked once, after the connection is fetched and before the request
            // is made; a task cancelled after that point still delivers its result.
            if (!this.isCanceled()) {
                ProtocolEntity protocolEntity = conn.meetingApplySpeakReq(mRoomId, mApply);
                if (protocolEntity == null) {
                    mHandler.sendEmptyMessage(931);
                } else if (protocolEntity instanceof ErrorEntity) {
                    Message msg = mHandler.obtainMessage();
                    // An error with code 1013 gets its own code, 932. Every other error shares 931
                    // with a null reply, but only the error path attaches the ErrorEntity as obj.
                    msg.what = ((ErrorEntity) protocolEntity).getCode() == 1013 ? 932 :
                            931;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    // Any reply that is not an ErrorEntity counts as success and is passed on
                    // unchanged.
                    msg.what = 930;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                }
            }
        }

    }
}
