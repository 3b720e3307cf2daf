/*
 * Renders the sender's own shared meeting-invitation message as a chat row, using two ViewStubs in
 * one layout. An unrecognised meeting kind gets a fallback layout; any other kind gets a share
 * card. The card shows the digest, subject, time range, creator and meeting number, with an icon
 * chosen by meeting type. It shows a progress bar while the message's seq is -1, and both its
 * outer and content areas get click and long-click handlers.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.MeetingInviteShareMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutMeetingInviteShareProvider implements IViewProvider {

	/**
	 * The card fields and inherited ones such as checkBox, failSend, progress and ampStatus are
	 * bound only once the share stub is inflated on this row; a fallback row binds just
	 * tvSendTime.
	 */
	public class ViewHolder extends SessionViewHolder {
		public View mLayoutMeetingShare;
		private View rlLayout;
		private View contentLayout;
		private TextView title;
		private TextView subject;
		private TextView time;
		private TextView creator;
		private TextView number;
		public View mLayoutNonsupport;
		private ImageView mIcon;

		private ViewHolder() {}

		private void findViewById(ViewHolder holder, View view) {
			holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
			holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
			holder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
			holder.rlLayout = view.findViewById(R.id.rl_layout);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.contentLayout = view.findViewById(R.id.content_layout);
			holder.subject = (TextView) view.findViewById(R.id.subject);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.creator = (TextView) view.findViewById(R.id.creator);
			holder.number = (TextView) view.findViewById(R.id.number);
			holder.failSend = (IconText) view.findViewById(R.id.send_fail);
			holder.progress = (ProgressBar) view.findViewById(R.id.sending_progressbar);
			holder.ampStatus = (TextView) view.findViewById(R.id.tv_ampStatus);
			holder.mIcon = (ImageView) view.findViewById(R.id.img);
		}
	}

	@Override
	public View getItemView(Context context, View v, int position, final SessionItemEntity entity, MessageCallBack msgCallback) {
		View convertView = v;
		final MessageBean messageBean = entity.getMessage();
		// The cast is unchecked, so entities routed here must carry a
		// MeetingInviteShareMessageJex.
		MeetingInviteShareMessageJex jex = (MeetingInviteShareMessageJex) entity.getMessageJex();
		int type = jex.getType();
		int mode = jex.getMode();
		int roomType = jex.getRoomType();
		// Stays -1 unless a recognised combination overwrites it, e.g. type 0 with roomType 1
		// gives 22, while type 1 with roomType 1 stays -1. Here the code only decides which layout
		// to show.
		int localType = -1;
		if (type == 0) {
			if (roomType == 0) {
				localType = 10;
			} else if(roomType == 2) {
				localType = 13;
			} else if(roomType == 1) {
				localType = 22;
			}
		} else if (type == 1) {
			if (roomType == 0) {
				if(mode == 0) {
					localType = 11;
				} else if(mode == 1) {
					localType = 12;
				}
			} else if(roomType == 2) {
				localType = 14;
			}
		} else if (type == 2) {
			localType = 30;
		}
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.chat_list_right_item_meeting_invite_share, null);
			if(localType == -1) {
				holder.mLayoutNonsupport = ((ViewStub) convertView.findViewById(R.id.nonsupport_layout)).inflate();
				holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			} else {
				holder.mLayoutMeetingShare = ((ViewStub) convertView.findViewById(R.id.meeting_share_layout)).inflate();
				holder.findViewById(holder, convertView);
			}
			convertView.setTag(holder);
		} else {
			// A recycled row hides both layouts first, since it may have been built for the other
			// kind. It then shows a layout already found under its inflated id, or inflates the
			// stub, which can be done only once because the stub leaves the hierarchy.
			holder = (ViewHolder) convertView.getTag();
			if(holder.mLayoutNonsupport != null) {
				holder.mLayoutNonsupport.setVisibility(View.GONE);
			}
			if(holder.mLayoutMeetingShare != null) {
				holder.mLayoutMeetingShare.setVisibility(View.GONE);
			}
			if(localType == -1) {
				holder.mLayoutNonsupport = convertView.findViewById(R.id.nonsupport_id);
				if(holder.mLayoutNonsupport == null) {
					holder.mLayoutNonsupport = ((ViewStub) convertView.findViewById(R.id.nonsupport_layout)).inflate();
					holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
				} else {
					holder.mLayoutNonsupport.setVisibility(View.VISIBLE);
				}
			} else {
				holder.mLayoutMeetingShare = convertView.findViewById(R.id.meeting_share_id);
				if(holder.mLayoutMeetingShare == null) {
					holder.mLayoutMeetingShare = ((ViewStub) convertView.findViewById(R.id.meeting_share_layout)).inflate();
					holder.findViewById(holder, convertView);
				} else {
					holder.mLayoutMeetingShare.setVisibility(View.VISIBLE);
				}
			}
		}
		// Fallback rows return early with no content or listeners bound.
		if(localType == -1) {
			return convertView;
		}
		
		String creatorName = jex.getCreatorName();
		long startTime = jex.getStartTime();
		// The start time is formatted with no positivity check, while the end is appended only
		// when positive. If both share the same yyyy/MM/dd, the end is reduced to HH:mm, e.g. a
		// full start stamp followed by -17:30; otherwise its full stamp follows the dash.
		StringBuffer timeSb = new StringBuffer(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd HH:mm"));
		long endTime = jex.getEndTime();
		if(endTime > 0) {
			if(TextUtils.equals(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd"), SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd"))) {
				timeSb.append("-");
				timeSb.append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
			} else {
				timeSb.append("-");
				timeSb.append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
			}
		}

		// No field is hidden here, so every text is overwritten on each bind, including on
		// recycled rows.
		holder.title.setText(jex.getMessageDigest());
		holder.subject.setText(context.getString(R.string.format_subject, jex.getSubject()));
		holder.time.setText(context.getString(R.string.format_time, timeSb));
		holder.creator.setText(context.getString(R.string.format_creator, creatorName));
		holder.number.setText(context.getString(R.string.format_meeting_number, jex.getMeetingNumber()));

		// The progress bar is shown only when seq is -1, and hidden for any other value.
		holder.progress.setVisibility(-1L == messageBean.getSeq() ? View.VISIBLE : View.GONE);
		// Types outside 0 to 2 never get here because they always map to -1. Types 0 and 1 can
		// still reach this point only with a recognised roomType.
		if(type == 0) {
			holder.mIcon.setBackgroundResource(R.drawable.audio_meeting_tv_icon);
		} else if(type == 1) {
			holder.mIcon.setBackgroundResource(R.drawable.video_meeting_tv_icon);
		} else if(type == 2) {
			holder.mIcon.setBackgroundResource(R.drawable.screen_meeting_tv_icon);
		}
		
		// The outer layout and the content area receive the same pair of handlers, so a tap or
		// long press on either behaves the same.
		holder.rlLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
		holder.rlLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, msgCallback));
		holder.contentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, msgCallback));
		holder.contentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
		return convertView;
	}

}
