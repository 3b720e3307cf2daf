/*
 * Starts screen sharing in a meeting for a given stream id, off the UI thread, and reports the
 * server's reply to a Handler. After the login check, which sends 100 on failure, and the
 * cancellation check, the connection call returns a MeetingScreenShareMessageEntity or null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingScreenShareRunnable extends BusinessRunnable
{
    private String mMeetingId;

    private Handler mHandler;
    
	private String mStreamId;

    public MeetingScreenShareRunnable(Handler handler, String meetingId,
			String streamId)
    {
        mHandler = handler;
        this.mMeetingId = meetingId;
        this.mStreamId = streamId;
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
		MeetingScreenShareMessageEntity ssme = conn.meetingScreenShare(
				mMeetingId, mStreamId);
		// A null reply gives 975 with no payload; any entity gives 976 with the entity in msg.obj.
		if (ssme == null) 
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 975;
			mHandler.sendMessage(msg);
		} 
		else 
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 976;
			msg.obj = ssme;
			mHandler.sendMessage(msg);
		}
    }
}
