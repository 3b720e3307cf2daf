/*
 * Asks the server to stop one user's screen share in a meeting and reports a bare outcome to the
 * Handler. It sends 1452 when the connection call returns true, 1453 when it returns false, and
 * 100 when not logged in. No reply entity is forwarded.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 踢掉共享屏幕
 */
public class MeetingKickShareScreenReqRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mMeetingId;
	private String mShareUserId;

	public MeetingKickShareScreenReqRunnable(Handler handler, String meetingId, String shareUserId) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
		this.mShareUserId = shareUserId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean result = connection.meetingKickShareScreenReq(mMeetingId, mShareUserId);
		mHandler.sendEmptyMessage(result ? 1452 : 1453);
	}
}
