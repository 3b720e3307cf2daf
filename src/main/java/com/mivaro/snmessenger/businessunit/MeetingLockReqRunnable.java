/*
 * Locks or unlocks a meeting, according to mLocked, over the protocol connection and reports to an
 * optional Handler. Every reported outcome sets arg1 to the requested state, 1 for lock and 0 for
 * unlock, so the receiver knows which action the result belongs to. The ids are 560 for no reply,
 * 562 carrying the ErrorEntity, and 561 carrying the reply on success, with 100 when not logged
 * in. A successful reply is also posted as a MeetingLockMessageEvent before the Handler is told.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 锁会议请求
 */
public class MeetingLockReqRunnable extends BusinessRunnable {
	private static final String TAG = MeetingLockReqRunnable.class.getSimpleName();
	private Handler mHandler;
	private String mMeetingId;
	private boolean mLocked;

	public MeetingLockReqRunnable(Handler handler, String meetingId, boolean locked) {
		super();
		this.mHandler = handler;
		this.mMeetingId = meetingId;
		this.mLocked = locked;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(100);
			}
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		if (isCanceled()) {
			return;
		}
		ProtocolEntity entity = connection.meetingLockReq(mMeetingId, mLocked);
		if (null == entity) {
			if (null != mHandler) {
				Message msg = new Message();
				msg.what = 560;
				// This message has no obj, so arg1 is its only payload; for example, a failed
				// unlock arrives as what 560, arg1 0.
				msg.arg1 = mLocked ? 1 : 0;
				mHandler.sendMessage(msg);
			}
			return;
		}
		if (entity instanceof ErrorEntity) { // 如果失败
			if (null != mHandler) {
				Message msg = new Message();
				msg.what = 562;
				msg.obj = entity;
				msg.arg1 = mLocked ? 1 : 0;
				mHandler.sendMessage(msg);
			}
		} else {
			// Non-error replies are cast directly, so the connection must return either an
			// ErrorEntity or a MeetingLockMessageEntity.
			EventManager.postEvent(new LogicEvents.MeetingLockMessageEvent((MeetingLockMessageEntity) entity));
			if (null != mHandler) {
				Message msg = new Message();
				msg.what = 561;
				msg.obj = entity;
				msg.arg1 = mLocked ? 1 : 0;
				mHandler.sendMessage(msg);
			}
		}
	}
}
