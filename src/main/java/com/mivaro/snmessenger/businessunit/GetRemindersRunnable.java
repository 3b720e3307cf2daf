/*
 * Fetches all reminders over HTTP and reports to the caller's Handler. It sends 426 with the
 * reminder list, 674 when the response status is 999, and 427 when there is no data connection or
 * no list. A canceled run sends nothing.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetReminderEntity;
import com.mivaro.imengine.entity.http.ReminderEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 获取提醒信息.
 */
public class GetRemindersRunnable extends BusinessRunnable {
	private Handler mHandler;

	public GetRemindersRunnable(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void run() {
		// The network is checked before any request, and its failure uses the same code 427 as a
		// missing list.
		if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
			// 网络不可用
			mHandler.sendEmptyMessage(427);
			return;
		}
		List<ReminderEntity> reminders = null;
		// 获取所有提醒
		GetReminderEntity entity = HttpExecutorManager.getReminder();
		// Status 999 is reported as 674 and ends the run. A null response leaves reminders null
		// and so reaches the 427 branch.
		if (entity != null && entity.getStatusCode() == 999) {
			mHandler.sendEmptyMessage(674);
			return;
		} else if (entity != null) {
			reminders = entity.getReminderList();
		}

		// Cancellation after the request drops the result without telling the Handler.
		if (isCanceled()) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		// Only a null list counts as failure; an empty list is still sent as success 426.
		if (reminders == null) {
			msg.what = 427;
		} else {
			msg.obj = reminders;
			msg.what = 426;
		}
		mHandler.sendMessage(msg);
	}
}
