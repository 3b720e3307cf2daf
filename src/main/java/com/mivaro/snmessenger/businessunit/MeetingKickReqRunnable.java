/*
 * Asks the server to remove a member from a meeting and reports to an optional Handler. It sends
 * 100 when not logged in, 568 when no reply comes, 570 carrying the ErrorEntity on a server error,
 * and 569 carrying the reply on success. A successful kick is also broadcast as a
 * MeetingKickMessageEvent, even when no Handler was given.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 主持人踢人
 */
public class MeetingKickReqRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mMeetingId;
	private String mKickId;

	public MeetingKickReqRunnable(Handler handler, String meetingId, String kickid) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
		this.mKickId = kickid;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(100);
			}
			return;
		}
		// The connection is used without a cancellation check, so a started task always sends the
		// request once the user is logged in.
		ProtocolEntity entity = ProtocolEngine.getInstance().getConnection().meetingKickReq(mMeetingId, mKickId);
		if (null == entity) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(568);
			}
			return;
		}
		if (entity instanceof ErrorEntity) {
			if (null != mHandler) {
				Message msg = new Message();
				msg.what = 570;
				msg.obj = entity;
				mHandler.sendMessage(msg);
			}
		} else {
			// Every non-error reply is cast to MeetingKickMessageEntity. The event goes out before
			// the Handler message.
			EventManager.postEvent(new LogicEvents.MeetingKickMessageEvent((MeetingKickMessageEntity) entity));
			if (null != mHandler) {
				Message msg = new Message();
				msg.what = 569;
				msg.obj = entity;
				mHandler.sendMessage(msg);
			}
		}
	}
}
