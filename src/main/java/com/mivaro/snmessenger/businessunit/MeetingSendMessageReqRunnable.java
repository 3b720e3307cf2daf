/*
 * Posts a text message into a meeting room and returns the parsed content of the resulting room
 * message to a Handler. run checks the login (100 on failure), fetches the connection and honours
 * cancellation, then sends the meeting id, subtype and body. A non-null reply has its content
 * parsed by MeetingRoomMessageResolver, so receivers of 966 get a MeetingRoomMessagePtex rather
 * than the raw entity. A null reply gives 968.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomMessagePtex;
import com.mivaro.imengine.resolver.MeetingRoomMessageResolver;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingSendMessageReqRunnable extends BusinessRunnable
{
    private static final String TAG = MeetingSendMessageReqRunnable.class
            .getSimpleName();
    private String mMeetingId;
    private int mSubType;
    private String mBody;
    private Handler mHandler;

    public MeetingSendMessageReqRunnable(Handler handler, String meetingId,
            String body)
    {
        mHandler = handler;
        mMeetingId = meetingId;
        // The subtype is fixed at 1 for every task built by this constructor; the body is passed
        // through unchanged.
        this.mSubType = 1;
        this.mBody = body;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(100);
            return;
        }
        ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
        if (isCanceled())
        {
            return;
        }
        MeetingRoomMessageEntity mr = conn.meetingSendMessageReq(mMeetingId,
                mSubType, mBody);
        if (mr == null)
        {
            mHandler.sendEmptyMessage(968);
        }
        else
        {
            MeetingRoomMessagePtex ptex = MeetingRoomMessageResolver
                    .parseContent(mr.getContent());
            Message msg = mHandler.obtainMessage();
            msg.what = 966;

            msg.obj = ptex;
            mHandler.sendMessage(msg);
        }
    }
}
