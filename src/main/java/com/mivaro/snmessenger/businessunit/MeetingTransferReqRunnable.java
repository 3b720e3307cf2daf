/*
 * Asks the server to transfer a meeting to another user and reports the outcome two ways: an
 * app-wide event on success and an optional Handler message. The Handler may be null, and every
 * send checks it, so the task can run purely for the event it posts. run checks the login (100 on
 * failure), then sends the meeting id and transfer id.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * Task for transferMeeting query
 *
 */
public class MeetingTransferReqRunnable extends BusinessRunnable
{
    private Handler mHandler;
    
    private String mMeetingId;
    
    private String mTransferId;
    
    public MeetingTransferReqRunnable(Handler handler, String meetingId,
            String transferId)
    {
        this.mHandler = handler;
        this.mMeetingId = meetingId;
        this.mTransferId = transferId;
    }
    

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(100);
            }
            return;
        }

        ProtocolEntity msg = ProtocolEngine.getInstance().getConnection()
                .meetingTransferReq(mMeetingId, mTransferId);
        // A null reply gives 571, an ErrorEntity gives 573 with the error as payload, and any
        // other entity is treated as the transfer result.
        if (msg == null)
        {
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(571);
            }
        }
        else if (msg instanceof ErrorEntity)
        {
            if (mHandler != null)
            {
                Message message = new Message();
                message.what = 573;
                message.obj = msg;
                mHandler.sendMessage(message);
            }

        }
        else
        {
            // Any reply that is neither null nor an ErrorEntity must be a
            // MeetingTransferMessageEntity for this cast to succeed.
            MeetingTransferMessageEntity mmentity = (MeetingTransferMessageEntity) msg;
            // The event is posted before the handler message and whether or not a handler was
            // given, so other listeners learn of the transfer even when mHandler is null.
            EventManager.postEvent(new LogicEvents.MeetingTransferMessageEvent(mmentity));
            if (mHandler != null)
            {
                Message message = new Message();
                message.what = 572;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        }
    }
}
