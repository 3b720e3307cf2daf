/*
 * Sends the free-talk on/off setting in mFreeTalk for one meeting over the protocol connection.
 * The Handler gets 100 when not logged in, 994 when no entity comes back, and 995 carrying the
 * MeetingFreeTalkSettingMessageEntity otherwise. Every reporting path dereferences the Handler
 * directly, so callers must supply a non-null one.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 自由发言设置
 */
public class MeetingFreeTalkSettingReqRunnable extends BusinessRunnable {
	private static final String TAG = MeetingFreeTalkSettingReqRunnable.class.getSimpleName();
	private Handler mHandler;
	private String mMeetingId;
	private boolean mFreeTalk;

	public MeetingFreeTalkSettingReqRunnable(Handler handler, String meetingId, boolean freeTalk) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
		this.mFreeTalk = freeTalk;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		// If the task is canceled between the login check and the request, no request is sent and
		// the caller receives no message at all.
		if (isCanceled()) {
			return;
		}
		MeetingFreeTalkSettingMessageEntity entity = connection.meetingFreeTalkSettingReq(mMeetingId, mFreeTalk);
		if (null == entity) {
			mHandler.sendEmptyMessage(994);
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = 995;
		msg.obj = entity;
		mHandler.sendMessage(msg);
	}
}
