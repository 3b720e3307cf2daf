/*
 * Runs the exit-meeting request for mMeetingId on a worker thread and reports to the caller's
 * Handler. It sends 100 when not logged in, 558 when the connection returns no entity, and 559
 * carrying the MeetingExitMessageEntity otherwise. A null Handler is tolerated: the request still
 * goes out, but nothing is reported.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 退出会议线程
 */
public class MeetingExitRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mMeetingId;

	public MeetingExitRunnable(Handler handler, String meetingId) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(100);
			}
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		// A task canceled at this point sends no request and posts no message.
		if (isCanceled()) {
			return;
		}
		MeetingExitMessageEntity entity = connection.exitMeetingReq(mMeetingId);
		if (null == entity) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(558);
			}
			return;
		}
		if (null != mHandler) {
			Message msg = mHandler.obtainMessage();
			msg.what = 559;
			msg.obj = entity;
			mHandler.sendMessage(msg);
		}
	}
}
