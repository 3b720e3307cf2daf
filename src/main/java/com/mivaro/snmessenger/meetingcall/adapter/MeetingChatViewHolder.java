/*
 * Holds one chat row's views in the row's tag. viewType stays -1 until the adapter records the
 * provider's type.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.widget.TextView;

import com.mivaro.snmessenger.CommonHeadView;

public class MeetingChatViewHolder {

	public static final int MSG_DIRECTION_RECEIVE = 0;
	public static final int MSG_DIRECTION_SEND = 1;

	public int viewType = -1;
	public TextView sendTime;
	public TextView name;
	public CommonHeadView headView;

	public MeetingChatViewHolder() {

	}
}
