/*
 * Confirms a Duu apply action by sending the button's value with the request ID to the server. On
 * code 0 it stores that value as the status of the button's session, then sends 508 with the value
 * to the Handler. Code 2 sends 510, and being logged out, a null response or any other code sends
 * 509.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ServiceConfirmApplyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.DuuButtonBean;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * Duu确认申请。
 * 
 */

public class DuuConfirmApplyRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mRequestId;
	private DuuButtonBean mButtonBean;

	/**
	 * @param handler
	 * @param requestId 申请额度功能绑定的requestId。
	 */
	public DuuConfirmApplyRunnable(Handler handler, String requestId, DuuButtonBean bean) {
		mHandler = handler;
		mRequestId = requestId;
		mButtonBean = bean;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(509);
			return;
		}

		// mButtonBean must be non-null. The same value is sent in the request, stored and
		// returned: a value of 1 goes to the server, into DuuMessageStorage and into msg.obj.
		int value = mButtonBean.getValue();
		ServiceConfirmApplyEntity entity = HttpExecutorManager.serviceConfirmApply(mRequestId, value);

		if (entity == null) {
			mHandler.sendEmptyMessage(509);
			return;
		}

		final int errCode = entity.getCode();

		switch (errCode) {
			case 0:
				DuuMessageStorage.updateDuuMessageStatus(mButtonBean.getSessionId(), value);

				Message msg = new Message();
				msg.what = 508;
				msg.obj = value;
				mHandler.sendMessage(msg);
				break;
			case 2:
				mHandler.sendEmptyMessage(510);
				break;
			default:
				mHandler.sendEmptyMessage(509);
				break;
		}
	}

}
