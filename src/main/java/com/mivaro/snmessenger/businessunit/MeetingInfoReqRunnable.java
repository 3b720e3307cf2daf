/*
 * Requests a meeting's details over the protocol connection and reports to the Handler. It sends
 * 100 when not logged in, 566 when no MeetingInfoRspEntity returns, and 567 carrying the entity
 * otherwise.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取会议信息
 * 
 */
public class MeetingInfoReqRunnable extends BusinessRunnable {
	
	private Handler mHandler;
	private String mMeetingId;
	
	public MeetingInfoReqRunnable(Handler handler, String meetingId) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		// A canceled task returns here without sending the request and without any Handler
		// message.
		if (isCanceled()) {
			return;
		}
		MeetingInfoRspEntity entity = connection.meetingInfoReq(mMeetingId);
		if (null == entity) {
			mHandler.sendEmptyMessage(566);
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = 567;
		msg.obj = entity;
		mHandler.sendMessage(msg);
	}
}
