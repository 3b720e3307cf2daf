/*
 * Removes an organization by id on the server, posting a RemoveOrganizationEvent and sending 488
 * to the Handler when the server returns code 0. Every other path sends 489, and no message
 * carries a payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveOrgEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class RemoveOrgRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mOrgId;

	public RemoveOrgRunnable(Handler handler, String orgId) {
		this.mHandler = handler;
		this.mOrgId = orgId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(489);
			return;
		}

		RemoveOrgEntity removeOrgEntity = HttpExecutorManager.removeOrg(mOrgId);
		if (removeOrgEntity == null) {
			mHandler.sendEmptyMessage(489);
			return;
		}
		// A fresh Message is built rather than obtained from the Handler; sendMessage sets its
		// target before queuing it.
		Message msg = new Message();
		if (removeOrgEntity.getCode() == 0) {
			EventBus.getDefault().post(new UiEvents.RemoveOrganizationEvent());
			msg.what = 488;
		} else {
			msg.what = 489;
		}
		mHandler.sendMessage(msg);
	}
}
