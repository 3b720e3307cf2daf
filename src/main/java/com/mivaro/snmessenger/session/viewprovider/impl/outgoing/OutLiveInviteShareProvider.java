/*
 * Builds or recycles the row for an outgoing live invite share card, filling it from a
 * LiveInviteShareMessageJex. It formats a start-to-end time string, then fills the digest,
 * subject, time, creator and room number through formatted string resources. A spinner is shown
 * while the message's seq is -1. The outer card layout and the inner content layout both get the
 * same click and long-click handlers.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.LiveInviteShareMessageJex;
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

public class OutLiveInviteShareProvider implements IViewProvider {

	/**
	 * The fields are private, but the outer class can still set them because ViewHolder is its
	 * inner class.
	 */
	public class ViewHolder extends SessionViewHolder {
		private TextView title;
		private View contentLayout;
		private TextView subject;
		private TextView time;
		private TextView creator;
		private TextView number;
		private View rlLayout;

		private ViewHolder() {
		}
	}

	@Override
	public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity,
			MessageCallBack messageCallback) {
		MessageBean messageBean = sessionItemEntity.getMessage();
		LiveInviteShareMessageJex liveinviteshareMessageJex = (LiveInviteShareMessageJex) sessionItemEntity
				.getMessageJex();
		ViewHolder sessionViewHolder;
		if (convertView == null) {
			sessionViewHolder = new ViewHolder();
			// The row is inflated without a parent and tagged with its holder, so later binds
			// reuse the looked-up views.
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_live_invite_share, null);
			sessionViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			sessionViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			sessionViewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);

			sessionViewHolder.rlLayout = convertView.findViewById(R.id.rl_layout);
			sessionViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			sessionViewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
			sessionViewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
			sessionViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			sessionViewHolder.creator = (TextView) convertView.findViewById(R.id.creator);
			sessionViewHolder.number = (TextView) convertView.findViewById(R.id.number);
			sessionViewHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
			sessionViewHolder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
			sessionViewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
			convertView.setTag(sessionViewHolder);
		} else {
			sessionViewHolder = (ViewHolder) convertView.getTag();
		}
		String creatorName = liveinviteshareMessageJex.getCreatorName();
		long startTime = liveinviteshareMessageJex.getStartTime();
		// The start is always written as "yyyy/MM/dd HH:mm"; an end is appended only when endTime
		// is above 0.
		StringBuffer timeStr = new StringBuffer();
		timeStr.append(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd HH:mm"));

		long endTime = liveinviteshareMessageJex.getEndTime();
		if (endTime > 0) {
			String timeStrStart = SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd");
			String timeStrEnd = SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd");
			// The same-day test compares the formatted day strings, so 09:00 to 11:30 on one day
			// gives "<day> 09:00-11:30", while an end on another day repeats the full date and
			// time.
			boolean isSameDay = TextUtils.equals(timeStrStart, timeStrEnd);
			if (isSameDay) {
				timeStr.append("-").append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
			} else {
				timeStr.append("-").append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
			}
		}

		// Each line is filled through a string resource that takes the value as a format argument,
		// so the label text comes from resources.
		sessionViewHolder.title.setText(liveinviteshareMessageJex.getMessageDigest());
		sessionViewHolder.subject.setText(context.getString(R.string.format_subject,
				liveinviteshareMessageJex.getSubject()));
		sessionViewHolder.time.setText(context.getString(R.string.format_time, timeStr.toString()));
		sessionViewHolder.creator.setText(context.getString(R.string.format_creator, creatorName));
		sessionViewHolder.number.setText(context.getString(R.string.format_live_room_number,
				liveinviteshareMessageJex.getRoomNumber()));

		// The spinner visibility is set in both cases because a recycled row may still show it
		// from an earlier message.
		if (-1L == messageBean.getSeq()) {
			sessionViewHolder.progress.setVisibility(View.VISIBLE);
		} else {
			sessionViewHolder.progress.setVisibility(View.GONE);
		}
		// 设置点击监听事件
		sessionViewHolder.rlLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
				sessionItemEntity));
		// The card and its content area get identical handlers; getClickListener here is called
		// without the message callback, unlike the image row.
		sessionViewHolder.rlLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity,
				messageCallback));
		sessionViewHolder.contentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity,
				messageCallback));
		sessionViewHolder.contentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
				sessionItemEntity));
		return convertView;
	}
}
