/*
 * Looks up meeting link information for a share id over HTTP and reports to the Handler. It sends
 * 1069 when not logged in and 1068 carrying the MeetingGetLinkInfoEntity when its code is 0. It
 * sends 1067 when no entity returns or when the code is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.MeetingGetLinkInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取会议信息
 */
public class MeetingGetLinkInfoRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mShareId;

	public MeetingGetLinkInfoRunnable(Handler handler, String shareId) {
		super();
		this.mHandler = handler;
		this.mShareId = shareId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			this.mHandler.sendEmptyMessage(1069);
			return;
		}
		// No cancellation check comes before this call, so once run starts, a logged-in user's
		// lookup always goes out.
		MeetingGetLinkInfoEntity result = HttpExecutorManager.meetingGetLinkInfoTask(mShareId);
		if (null == result) {
			this.mHandler.sendEmptyMessage(1067);
		} else {
			Message msg = this.mHandler.obtainMessage();
			if (result.getCode() == 0) {
				msg.what = 1068;
				msg.obj = result;
			} else {
				msg.what = 1067;
			}
			this.mHandler.sendMessage(msg);
		}
	}
}
