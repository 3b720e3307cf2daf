/*
 * Removes a session through SessionTools, optionally on the server as well, and then reports 10044
 * with the session id.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.session.SessionTools;

/**
 * 删除消息记录
 */
public class DeleteServiceSessionRunnable extends BusinessRunnable {
	
	private String mSessionId;
	private boolean mDeleteServer;
	
	public DeleteServiceSessionRunnable(Handler handler, String sessionId, boolean delServer) {
		super(handler);
		mSessionId = sessionId;
		mDeleteServer = delServer;
	}

	@Override
	public void run() {
		// The removal runs on this worker thread, and the message is queued only after it returns.
		SessionTools.removeSession(mSessionId, mDeleteServer);
		Message msg = mHandler.obtainMessage(10044);
		msg.obj = mSessionId;
        msg.sendToTarget();
	}

	@Override
	protected void release() {
		mSessionId = null;
		mHandler = null;
	}
}
