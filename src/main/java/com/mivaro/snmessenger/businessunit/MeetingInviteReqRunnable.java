/*
 * Invites a list of users into a meeting over the protocol connection. The reply is either an
 * ErrorEntity, whose code is mapped to a Handler message id, or a MeetingInviteMessageEntity. A
 * MeetingInviteMessageEntity is both broadcast through EventManager and sent to the Handler as
 * 575. A null reply yields 574, and not being logged in yields 100.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 邀请会议成员
 */
public class MeetingInviteReqRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mMeetingId;
	private List<String> mUserIds;

	public MeetingInviteReqRunnable(Handler handler, String meetingId, List<String> userIds) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
		this.mUserIds = userIds;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		if (isCanceled()) {
			return;
		}
		ProtocolEntity entity = connection.meetingInviteReq(mMeetingId, mUserIds);
		if (null == entity) {
			mHandler.sendEmptyMessage(574);
			return;
		}
		Message msg = mHandler.obtainMessage();
		// Error code 1010 maps to 598 and 1012 maps to 822. Any other code, for example 1011,
		// falls through to 574, the same id as a null reply, and no error entity is attached to
		// any of these messages.
		if (entity instanceof ErrorEntity) {
			switch (((ErrorEntity) entity).getCode()) {
			case 1010:
				mHandler.sendEmptyMessage(598);
				break;
			case 1012:
				mHandler.sendEmptyMessage(822);
				break;
			default:
				mHandler.sendEmptyMessage(574);
				break;
			}
		} else {
			// Any non-error reply is cast directly, so the connection must return only these two
			// kinds of entity. The event is posted before the Handler message is sent.
			MeetingInviteMessageEntity inviteEntity = (MeetingInviteMessageEntity) entity;
			EventManager.postEvent(new LogicEvents.MeetingInviteMessageEvent(inviteEntity));
			msg.what = 575;
			msg.obj = inviteEntity;
			mHandler.sendMessage(msg);
		}
	}
}
