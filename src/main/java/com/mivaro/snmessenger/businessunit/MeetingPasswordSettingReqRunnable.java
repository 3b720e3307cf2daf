/*
 * Asks the server to set a meeting's password on a worker thread and hands the reply to the
 * caller's Handler. run sends 100 when logged out and stops without any message if cancelled after
 * the connection is fetched. Otherwise it sends the meeting id and password; a null reply gives
 * 1082, and any entity gives 1083 with that entity as payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingPasswordSettingReqRunnable extends BusinessRunnable
{
    private static final String TAG = MeetingPasswordSettingReqRunnable.class
			.getSimpleName();
    private String mMeetingId;
    private String mPassword;
    private Handler mHandler;

    public MeetingPasswordSettingReqRunnable(Handler handler, String meetingId,
			String password)
    {
        mHandler = handler;
        this.mMeetingId = meetingId;
        this.mPassword = password;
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
        // A cancelled task posts no message at all, so the caller gets no completion signal in
        // that case.
        if (isCanceled())
        {
            return;
        }
        MeetingPasswordSettingMessageEntity mpsm = conn
				.meetingPasswordSettingReq(mMeetingId, mPassword);
		if (mpsm == null)
		{
			mHandler.sendEmptyMessage(1082);
		} 
		else 
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 1083;
			
			msg.obj = mpsm;
			mHandler.sendMessage(msg);
		}
    }
}
