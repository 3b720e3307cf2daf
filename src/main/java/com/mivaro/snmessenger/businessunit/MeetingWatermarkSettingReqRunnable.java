/*
 * Turns a meeting's watermark setting on or off at the server on a worker thread and hands the
 * reply to a Handler. run sends 100 when logged out and stops without any message if cancelled
 * after the connection is fetched. Otherwise it sends the meeting id and flag: a null reply gives
 * 992, and an entity gives 993 with the entity in msg.obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingWatermarkSettingReqRunnable extends BusinessRunnable
{
    private static final String TAG = MeetingWatermarkSettingReqRunnable.class
			.getSimpleName();
    private String mMeetingId;
    /**
     * Passed unchanged as the setting value in the request.
     */
    private boolean mWatermark;
    private Handler mHandler;

    public MeetingWatermarkSettingReqRunnable(Handler handler,
            String meetingId, boolean watermark)
    {
        mHandler = handler;
        this.mMeetingId = meetingId;
        this.mWatermark = watermark;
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
        MeetingWatermarkSettingMessageEntity wsme = conn
				.meetingWatermarkSettingReq(mMeetingId, mWatermark);
		if (wsme == null) 
		{
			mHandler.sendEmptyMessage(992);
		} 
		else 
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 993;
			
			msg.obj = wsme;
			mHandler.sendMessage(msg);
		}
    }
}
