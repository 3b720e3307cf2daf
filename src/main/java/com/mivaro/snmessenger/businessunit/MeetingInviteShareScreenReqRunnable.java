/*
 * Asks the server to invite one user to share their screen in a meeting and reports only success
 * or failure. It sends 1450 when the connection call returns true, 1451 when it returns false, and
 * 100 when not logged in. No entity is passed back, and there is no cancellation check.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 邀请共享屏幕
 */
public class MeetingInviteShareScreenReqRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mMeetingId;
	private String mInvitedUserId;

	public MeetingInviteShareScreenReqRunnable(Handler handler, String meetingId, String invitedUserId) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
		this.mInvitedUserId = invitedUserId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean result = connection.meetingInviteShareScreenReq(mMeetingId, mInvitedUserId);
		mHandler.sendEmptyMessage(result ? 1450 : 1451);
	}
}
