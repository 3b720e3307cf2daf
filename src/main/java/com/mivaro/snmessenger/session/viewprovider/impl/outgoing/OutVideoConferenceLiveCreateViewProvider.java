/*
 * Renders the chat row for a notice that a live broadcast was created. The row shows the creator's
 * portrait, a success hint, the subject, the start time and the admin name, plus a button that
 * opens the live room. It follows the same inflate-once, holder-in-tag pattern as the other
 * providers and shares the live-notify layout with the invite provider. The portrait comes from
 * looking up the creator in SmallStaffCache, falling back to the default drawable. The button
 * builds an Intent carrying the meeting type and room id and hands it to
 * MeetingTools.enterMeetingRoom.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.VideoConferenceLiveCreateMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class OutVideoConferenceLiveCreateViewProvider implements IViewProvider {

	@Override
	public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {

		// The variable is final so the anonymous click listener below can capture it and read the
		// room id when the button is pressed.
		final VideoConferenceLiveCreateMessageJex liveCreateMessageJex = (VideoConferenceLiveCreateMessageJex) sessionItemEntity.getMessageJex();

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is shared with the live-invite row, so fields that a live creation notice
			// does not use must be hidden explicitly further down.
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_live_notify, null);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
			holder.memberPortrait = (CircleView) convertView.findViewById(R.id.user_head_layout);
			holder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvCreator = (TextView) convertView.findViewById(R.id.tv_creator);
			holder.tvRoomNumber = (TextView) convertView.findViewById(R.id.tv_roomNumber);
			holder.btnGoLive = (TextView) convertView.findViewById(R.id.tv_go_live);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 创建者头像
		SmallStaffBean smallStaffBean = SmallStaffCache.get(liveCreateMessageJex.getCreator());
		// A missing cache entry becomes an empty string, so the single isEmpty check below covers
		// both an unknown creator and a creator without a portrait id.
		String userPortrait = smallStaffBean != null ? smallStaffBean.getPortraitId() : "";
		if (!TextUtils.isEmpty(userPortrait)) {
			Drawable failure = context.getResources().getDrawable(R.drawable.portrait_default);
			Drawable loading = context.getResources().getDrawable(R.drawable.portrait_default);
			// The portrait id is passed as the picture address and loaded as a 120x120 thumbnail,
			// with the default portrait shown while loading and on failure.
			PictureDisplayer.displayPortrait(holder.memberPortrait, userPortrait, "permanent", DownloaderConstant.PictureSize.THUM120X120, failure, loading, null);
		} else {
			holder.memberPortrait.setImageResource(R.drawable.portrait_default);
		}

		holder.tvHint.setText(context.getString(R.string.create_live_success));
		holder.tvSubject.setText(liveCreateMessageJex.getSubject());
		// The text is the localized time label, then ": ", then the start timestamp formatted with
		// the pattern yyyy/MM/dd HH:mm.
		holder.tvDate.setText(new StringBuffer(context.getString(R.string.time)).append(": ").append(SessionTool.formatTimestamp2Date(liveCreateMessageJex.getStartDate(), "yyyy/MM/dd HH:mm")).toString());
		holder.tvCreator.setText(new StringBuffer(context.getString(R.string.meeting_admin)).append(": ").append(liveCreateMessageJex.getCreatorName()).toString());
		// The room number is hidden on every bind, so it stays hidden even on a row recycled from
		// another message type that uses this layout.
		holder.tvRoomNumber.setVisibility(View.GONE); // 直播不需要显示该字段
		// Long-click is attached to the content block rather than to the whole row, so it only
		// fires on the notice body.
		holder.llContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));

		// A new listener is created on each bind so a recycled row opens the room of the message
		// it currently shows.
		holder.btnGoLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Meeting type 1 is the same value the invite provider sends for its go-live
				// button.
				intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 1);
				intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, liveCreateMessageJex.getRoomId());
				MeetingTools.enterMeetingRoom(context, intent);
			}
		});

		return convertView;
	}

	public class ViewHolder extends SessionViewHolder {
		public LinearLayout llContent;
		public CircleView memberPortrait;
		public TextView tvHint;
		public TextView tvSubject;
		public TextView tvDate;
		public TextView tvCreator;
		public TextView tvRoomNumber;
		public TextView btnGoLive;

		private ViewHolder() {
		}
	}
}
