/*
 * Sets or clears audio mute for one user in a meeting over the protocol connection and reports to
 * the Handler. It sends 100 when not logged in, 675 carrying the MeetingMuteAudioMessageEntity
 * when a reply comes, and 676 when none does.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 设置禁音
 */
public class MeetingMuteAudioRunnable extends BusinessRunnable {
	private Handler mHandler;
	private boolean mMuteState;
	private String mMuteUserId;
	private String mMeetingId;

	public MeetingMuteAudioRunnable(Handler handler, String meetingId, String muteUserId, boolean state) {
		super();
		this.mHandler = handler;
		this.mMuteState = state;
		this.mMuteUserId = muteUserId;
		this.mMeetingId = meetingId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(100);
			return;
		}
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		// A canceled task returns here silently and sends no request.
		if (isCanceled()) {
			return;
		}
		MeetingMuteAudioMessageEntity entity = connection.meetingMuteAudio(mMeetingId, mMuteUserId, mMuteState);
		if (null == entity) {
			Message msg = mHandler.obtainMessage();
			msg.what = 676;
			// The failure message carries the requested state as a boxed Boolean instead of an
			// entity, so the receiver can tell which change failed. For example, a failed mute
			// arrives as what 676, obj true.
			msg.obj = mMuteState;
			mHandler.sendMessage(msg);
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = 675;
			msg.obj = entity;
			mHandler.sendMessage(msg);
		}
	}
}
