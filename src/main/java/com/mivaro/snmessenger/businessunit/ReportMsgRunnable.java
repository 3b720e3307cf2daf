/*
 * Reports messages of a session, given as a sequence-list string plus a reason, to the server and
 * maps the result code to a Handler message. Code 0 sends 689, and codes 10002 to 10005 map in
 * order to 691 to 694. Any other code, a null response or a logged-out session sends 690.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.ReportMsgEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ReportMsgRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mSessionId;
	private String mSeqList;
	private String mReason;

	public ReportMsgRunnable(Handler handler, String sessionId, String seqList, String reason) {
		this.mHandler = handler;
		this.mSessionId = sessionId;
		this.mSeqList = seqList;
		this.mReason = reason;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(690);
			return;
		}

		ReportMsgEntity reportMsgEntity = HttpExecutorManager.reportMsg(mSessionId, mSeqList, mReason);
		if (reportMsgEntity == null) {
			mHandler.sendEmptyMessage(690);
			return;
		}
		// Every message here is empty, so receivers get no detail beyond the what value.
		int errCode = reportMsgEntity.getCode();
		if (errCode == 0) {
			mHandler.sendEmptyMessage(689);
		} else if (errCode == 10002) {
			mHandler.sendEmptyMessage(691);
		} else if (errCode == 10003) {
			mHandler.sendEmptyMessage(692);
		} else if (errCode == 10004) {
			mHandler.sendEmptyMessage(693);
		} else if (errCode == 10005) {
			mHandler.sendEmptyMessage(694);
		} else {
			mHandler.sendEmptyMessage(690);
		}
	}

}
