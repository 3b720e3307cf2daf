/*
 * Renders an outgoing chat row announcing that a meeting was created, reusing recycled rows
 * through a holder stored as the view's tag. getItemView first turns the payload's type, roomType
 * and mode into a local meeting code and a feature flag. It then shows one of two ViewStub layouts
 * in the same row: a fallback layout when the code is -1, otherwise the meeting card. The card is
 * filled from the payload and the staff cache. Its join button either shows a feature-off toast or
 * passes the meeting id and local code to MeetingTools to enter the room.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.entity.tcp.ext.MeetingCreateMessageJex;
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

/**
 * Description: [会议创建提示视图提供类]
 * 
 */public class OutMeetingCreateViewProvider implements IViewProvider {
	/**
	 * On a fallback row only mLayoutNonsupport and tvSendTime are bound; the card fields stay null
	 * until the card stub has been inflated on this row.
	 */
	public class ViewHolder extends SessionViewHolder {
		public View mLayoutMeetingNotify;
		public TextView tvHint;
		public TextView tvSubject;
		public TextView tvDate;
		public TextView tvCreator;
		public TextView tvMeetingNumber;
		public TextView btnGoMeeting;
		public CircleView memberPortrait;
		public LinearLayout llContent;
		public TextView tvContent;
		public View mLayoutNonsupport;

		private ViewHolder() {}

		/**
		 * Searches from the row root rather than the inflated card, so it must run after the card
		 * stub's inflate has put the card into the hierarchy.
		 */
		private void findViewById(ViewHolder holder, View view) {
			holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
			holder.llContent = (LinearLayout) view.findViewById(R.id.layout_content);
			holder.memberPortrait = (CircleView) view.findViewById(R.id.user_head_layout);
			holder.tvHint = (TextView) view.findViewById(R.id.tv_hint);
			holder.tvSubject = (TextView) view.findViewById(R.id.tv_subject);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			holder.tvCreator = (TextView) view.findViewById(R.id.tv_creator);
			holder.tvMeetingNumber = (TextView) view.findViewById(R.id.tv_roomNumber);
			holder.btnGoMeeting = (TextView) view.findViewById(R.id.tv_go_meeting);
		}
	}

	@Override
	public View getItemView(final Context context, View convertView, int position, final SessionItemEntity entity,
			MessageCallBack msgCallback) {
		View v = convertView;
		// The cast is unchecked, so any entity routed to this provider must carry a
		// MeetingCreateMessageJex.
		final MeetingCreateMessageJex jex = (MeetingCreateMessageJex) entity.getMessageJex();
		final int type  = jex.getType();
		int mode = jex.getMode();
		boolean isSupported = false;
		// A code chosen from type, roomType and, for video rooms with roomType 0, mode; -1 marks
		// an unrecognised combination and leaves isSupported false. For example, type 1, roomType
		// 0, mode 1 gives 12 and checks the large video meeting join flag, while type 1 with
		// roomType 1 falls to -1.
		final int localType;
		int roomType = jex.getRoomType();
		if (type == 0) {
			if (roomType == 0) {
				context.getString(R.string.audio_meeting);
				localType = 10;
				isSupported = FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-JOIN");
			} else if(roomType == 2) {
				context.getString(R.string.important_voice_conference);
				localType = 13;
				isSupported = FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-JOIN");
			} else if(roomType == 1) {
				context.getString(R.string.voice_conference_channel_two);
				localType = 22;
				isSupported = FunctionManager.isFunctionEnabled("VOICE_CAT_JOIN");
			}else {
				localType = -1;
			}
		} else if (type == 1) {
			if (roomType == 0) {
				if(mode == 0) {
					context.getString(R.string.video_meeting);
					localType = 11;
					isSupported = FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-JOIN");
				} else if(mode == 1) {
					context.getString(R.string.video_conference_channel_two);
					localType = 12;
					isSupported = FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_JOIN");
				} else {
					localType = -1;
				}
			} else if(roomType == 2) {
				context.getString(R.string.important_video_conference);
				localType = 14;
				isSupported = FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-JOIN");
			} else {
				localType = -1;
			}
		} else if (type == 2) {
			context.getString(R.string.screen_meeting);
			localType = 30;
			isSupported = FunctionManager.isFunctionEnabled("PPTV-SCREEN-JOIN");
		} else {
			localType = -1;
		}
		// A new row inflates only the stub this message needs. A recycled row first hides both
		// layouts, because a row built for one kind can be handed back for the other, and then
		// reveals or inflates the needed one.
		ViewHolder holder = null;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.chat_list_item_meeting_notify, null);
			holder = new ViewHolder();
			if(localType == -1) {
				holder.mLayoutNonsupport = ((ViewStub) v.findViewById(R.id.nonsupport_layout)).inflate();
				holder.tvSendTime = (TextView) v.findViewById(R.id.tv_send_time);
			} else {
				holder.mLayoutMeetingNotify = ((ViewStub) v.findViewById(R.id.meeting_notify_layout)).inflate();
				holder.findViewById(holder, v);
			}
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if(holder.mLayoutNonsupport != null) {
				holder.mLayoutNonsupport.setVisibility(View.GONE);
			}
			if(holder.mLayoutMeetingNotify != null) {
				holder.mLayoutMeetingNotify.setVisibility(View.GONE);
			}
			if(localType == -1) {
				// Once inflated, a ViewStub leaves the hierarchy and its layout takes the inflated
				// id. A non-null lookup therefore means this layout already exists and must only
				// be shown, since the stub cannot be inflated a second time.
				holder.mLayoutNonsupport = convertView.findViewById(R.id.nonsupport_id);
				if(holder.mLayoutNonsupport == null) {
					holder.mLayoutNonsupport = ((ViewStub) convertView.findViewById(R.id.nonsupport_layout)).inflate();
					holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
				} else {
					holder.mLayoutNonsupport.setVisibility(View.VISIBLE);
				}
			} else {
				// The card id is found only after the card stub was inflated, and the holder's
				// card fields were bound at that time, so they are bound again only on first
				// inflation.
				holder.mLayoutMeetingNotify = convertView.findViewById(R.id.meeting_notify_id);
				if(holder.mLayoutMeetingNotify == null) {
					holder.mLayoutMeetingNotify = ((ViewStub) convertView.findViewById(R.id.meeting_notify_layout)).inflate();
					holder.findViewById(holder, convertView);
				} else {
					holder.mLayoutMeetingNotify.setVisibility(View.VISIBLE);
				}
			}
		}
		// Fallback rows get no meeting details and no listeners.
		if(localType == -1) {
			return v;
		}
		
		String meetingId = jex.getMeetingNumber();
		String creator = jex.getCreator();
		String creatorName = jex.getCreatorName();
		long startTime = jex.getStartTime();
		long endTime = jex.getEndTime();
		
		// With no cached staff entry or an empty portrait id, the default drawable is set
		// directly, which also replaces any portrait left over from a recycled row.
		SmallStaffBean smallStaff = SmallStaffCache.get(creator);
		String portraitId = "";
		if( smallStaff != null){
			portraitId = smallStaff.getPortraitId();
		}
		if( !TextUtils.isEmpty(portraitId)){
			Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
			Drawable failDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.memberPortrait, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
		} else {
			holder.memberPortrait.setImageResource(R.drawable.portrait_default);
		}
			
		holder.tvHint.setText(context.getString(R.string.meeting_created_successfully));
		holder.tvSubject.setText(jex.getSubject());
		// Timestamps of zero or less count as absent. Start alone or end alone is shown in full.
		// With both present, the end shows only HH:mm when its yyyy/MM/dd matches the start, e.g.
		// a full start stamp followed by -10:30. Otherwise both full stamps are joined by a dash.
		// If both are absent, the buffer stays empty and tvDate is hidden.
		StringBuffer timeSb = new StringBuffer();
		if(startTime > 0) {
			timeSb.append(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd HH:mm"));
		}
		if(endTime > 0) {
			if(startTime <= 0) {
				timeSb.append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
			} else if(TextUtils.equals(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd"), SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd"))) {
				timeSb.append("-");
				timeSb.append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
			} else {
				timeSb.append("-");
				timeSb.append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
			}
		}
		if (TextUtils.isEmpty(timeSb)) {
			holder.tvDate.setVisibility(View.GONE);
		} else {
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(context.getString(R.string.format_time, timeSb));
		}
		// Creator and meeting number are each hidden when empty, so a recycled row never keeps
		// text from its previous bind.
		if(TextUtils.isEmpty(creatorName)) {
			holder.tvCreator.setVisibility(View.GONE);
		} else {
			holder.tvCreator.setVisibility(View.VISIBLE);
			holder.tvCreator.setText(context.getString(R.string.format_creator, creatorName));
		}
		if(TextUtils.isEmpty(meetingId)) {
			holder.tvMeetingNumber.setVisibility(View.GONE);
		} else {
			holder.tvMeetingNumber.setVisibility(View.VISIBLE);
			holder.tvMeetingNumber.setText(context.getString(R.string.format_meeting_number, meetingId));
		}
		
		holder.llContent.setOnLongClickListener(new MessageLongClickListener(context, entity, msgCallback));
		// isSupported is reassigned above and so cannot be captured by the anonymous listener;
		// this copy fixes the flag at bind time, not at click time.
		final boolean function = isSupported;
		holder.btnGoMeeting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries getMeetingId, not the getMeetingNumber value shown in the
				// row, plus a join flag and the local code worked out above.
				if (!function) {
					Toast.makeText(context, R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra(EventUtils.EXTRA_MEETING_ID, jex.getMeetingId());
					intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
					intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
					MeetingTools.enterMeetingRoom(context, intent);
				}
			}
		});

		
		return v;
	}

}
