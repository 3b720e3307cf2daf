/*
 * Adds a staff member to an organization by id on the server. On a zero response code it posts an
 * AddOrgMemberEvent on the default EventBus and sends 502. A non-zero code sends 503 carrying the
 * server's message. No login or a null response sends 503 without a message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddOrgMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class AddOrgMemberRunnable extends BusinessRunnable {

	private Handler mHandler;
	private StaffBean mStaffBean;
	private String mOrgId;

	public AddOrgMemberRunnable(Handler handler, StaffBean staffBean, String orgId) {
		mHandler = handler;
		this.mStaffBean = staffBean;
		mOrgId = orgId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(503);
			return;
		}

		AddOrgMemberEntity orgMemberEntity = HttpExecutorManager.addOrgMember(mStaffBean, mOrgId);

		if (orgMemberEntity == null) {
			mHandler.sendEmptyMessage(503);
			return;
		}

		Message msg = new Message();
		if (orgMemberEntity.getCode() == 0) {
			msg.what = 502;

			//发送事件
			UiEvents.AddOrgMemberEvent event = new UiEvents.AddOrgMemberEvent();
			EventBus.getDefault().post(event);
		} else {
			msg.what = 503;
			// The server's message text is passed on as is, so the receiver can show the reason
			// for the refusal.
			msg.obj = orgMemberEntity.getMessage();
		}

		mHandler.sendMessage(msg);
	}
}
