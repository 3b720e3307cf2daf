/*
 * Removes an organization member by employee code on the server and reports to the Handler. On
 * code 0 it posts a RemoveOrgMemberEvent and sends 490 with no payload. A non-zero code sends 491
 * with the response entity, while a logged-out session or null response sends 491 with no payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveOrgMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class RemoveOrgMemberRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mEmployeeCode;

	public RemoveOrgMemberRunnable(Handler handler, String empCode) {
		this.mHandler = handler;
		this.mEmployeeCode = empCode;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(491);
			return;
		}
		RemoveOrgMemberEntity removeOrgMemberEntity = HttpExecutorManager
				.removeOrgMember(mEmployeeCode);
		if (removeOrgMemberEntity == null) {
			mHandler.sendEmptyMessage(491);
			return;
		}
		Message msg = new Message();
		if (removeOrgMemberEntity.getCode() == 0) {
			msg.what = 490;
			EventBus.getDefault().post(new UiEvents.RemoveOrgMemberEvent());
		} else {
			msg.what = 491;
			// Receivers of 491 must null-check obj, since only this branch fills it.
			msg.obj = removeOrgMemberEntity;
		}
		mHandler.sendMessage(msg);
	}
}
