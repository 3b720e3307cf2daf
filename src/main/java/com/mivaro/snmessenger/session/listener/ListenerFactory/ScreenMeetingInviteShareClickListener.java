/*
 * Joins the meeting named in a clicked meeting invite share message by passing its meeting id and
 * a fixed meeting type of 30 to MeetingTools.enterMeetingRoom.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.entity.tcp.ext.MeetingInviteShareMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

/**
 * 会中消息点击监听
 */
public class ScreenMeetingInviteShareClickListener implements OnClickListener {
	private Context mContext;
	private SessionItemEntity mEntity;

	public ScreenMeetingInviteShareClickListener(Context context, SessionItemEntity entity) {
		mContext = context;
		mEntity = entity;
	}

	@Override
	public void onClick(View v) {
		// The entity's jex must be a MeetingInviteShareMessageJex, or this cast throws.
		MeetingInviteShareMessageJex jex = (MeetingInviteShareMessageJex) mEntity.getMessageJex();
		Intent intent = new Intent();
		intent.putExtra(EventUtils.EXTRA_MEETING_ID, jex.getMeetingId());
		intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 30);
		MeetingTools.enterMeetingRoom(mContext, intent);
	}
}
