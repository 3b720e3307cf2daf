/*
 * Changes a meeting's speakers over the protocol connection by adding one speaker id and removing
 * another, then reports the reply to the Handler. The flow is a login check, a single cancellation
 * check, then a call that waits for the reply, whose type and error code choose the message.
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

public class MeetingChangeSpeakerReqRunnable extends BusinessRunnable {
    private static final String TAG = MeetingChangeSpeakerReqRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mMeetingId;
    private String mAddSpeakerId;
    private String mRemoveSpeakerId;

    public MeetingChangeSpeakerReqRunnable(Handler handler, String meetingId, String addSpeakerId
            , String removeSpeakerId) {
        mHandler = handler;
        mMeetingId = meetingId;
        mAddSpeakerId = addSpeakerId;
        mRemoveSpeakerId = removeSpeakerId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
        } else {
            ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
            // Once the task is cancelled, the request is not sent and no message is posted.
            if (!this.isCanceled()) {
                ProtocolEntity protocolEntity = conn.meetingChangeSpeaker(this.mMeetingId, this
                        .mAddSpeakerId, this.mRemoveSpeakerId);
                if (protocolEntity == null) {
                    mHandler.sendEmptyMessage(934);
                } else if (protocolEntity instanceof ErrorEntity) {
                    Message msg = mHandler.obtainMessage();
                    // Error code 1014 is singled out as 935. Any other error shares 934 with a
                    // null reply, though only the error path attaches the entity.
                    msg.what = ((ErrorEntity) protocolEntity).getCode() == 1014 ? 935 :
                            934;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    // Any reply that is not an ErrorEntity counts as success and is passed on as
                    // obj.
                    msg.what = 933;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                }
            }
        }

    }
}
