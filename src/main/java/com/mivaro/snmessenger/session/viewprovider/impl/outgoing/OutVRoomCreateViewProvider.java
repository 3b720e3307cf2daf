/*
 * Renders the notice shown after creating a live broadcast. getItemView inflates or reuses the
 * shared live-notify layout through a tagged ViewHolder and resolves the creator's portrait
 * through SmallStaffCache. It fills the hint, subject, start time, admin name and room number from
 * the VRoomCreateMessageJex. It binds a long-click menu on the content and a button that opens the
 * meeting room for the message's room number.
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

import com.mivaro.imengine.entity.tcp.ext.VRoomCreateMessageJex;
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

/**********************************
 * 创建直播通知
 **********************************/
public class OutVRoomCreateViewProvider implements IViewProvider {

	@Override
	public View getItemView(final Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack callBack) {
		// The cast requires a VRoomCreateMessageJex; any other extension type throws
		// ClassCastException.
		VRoomCreateMessageJex messageJex = (VRoomCreateMessageJex) entity.getMessageJex();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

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
		// Declared final so the anonymous click listener below can capture it.
		final String roomNumber = messageJex.getRoomNumber();//房间号
		SmallStaffBean smallStaffBean = SmallStaffCache.get(messageJex.getCreator());
		// A cache miss gives an empty portrait id, and so does a cached entry with an empty id.
		// Both fall to the default-image branch.
		String creatorHeadId = smallStaffBean != null ? smallStaffBean.getPortraitId() : "";
		
		//头像
		if (!TextUtils.isEmpty(creatorHeadId)) {
			// The same default drawable serves as the placeholder while loading and as the image
			// on failure.
			Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
			Drawable loadFailDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.memberPortrait, creatorHeadId, "permanent", 
					DownloaderConstant.PictureSize.THUM120X120,defaultDrawable, loadFailDrawable, null);
			
		}else {
			// Setting the default explicitly keeps a recycled CircleView from showing the previous
			// row's portrait.
			holder.memberPortrait.setImageResource(R.drawable.portrait_default);
		}
		//显示文字
		holder.tvHint.setText(context.getString(R.string.create_live_success));
		//显示会议主题
		holder.tvSubject.setText(messageJex.getSubject());
		//显示会议时间
		long startDate = messageJex.getStartDate();//开始时间
		// The text is the time label, ": ", and the start timestamp in year/month/day form with
		// 24-hour hours and minutes.
		holder.tvDate.setText(new StringBuffer(context.getString(R.string.time)).append(": ").append(SessionTool.formatTimestamp2Date(startDate, "yyyy/MM/dd HH:mm")).toString());
		//显示管理员
		holder.tvCreator.setText(new StringBuffer(context.getString(R.string.meeting_admin)).append(": ").append(messageJex.getCreatorName()).toString());
		//显示直播编号
		holder.tvRoomNumber.setText(new StringBuffer(context.getString(R.string.live_broadcast_number)).append(": ").append(roomNumber).toString());

		// 显示内容
		holder.llContent.setOnLongClickListener(new MessageLongClickListener(context,entity,callBack));
		// A new listener is set on each bind, so a recycled button enters this row's room, not the
		// one it last showed.
		holder.btnGoLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER,roomNumber);
				intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
				MeetingTools.enterMeetingRoom(context, intent);
			}
		});
		return convertView;
	}

	/**
	 * Only tvSendTime among the inherited SessionViewHolder fields is filled for this layout.
	 * memberPortrait reads R.id.user_head_layout as a CircleView.
	 */
	public class ViewHolder extends SessionViewHolder{
		public LinearLayout llContent;
		public CircleView memberPortrait;
		public TextView tvHint;
		public TextView tvSubject;
		public TextView tvDate;
		public TextView tvCreator;
		public TextView tvRoomNumber;
		public TextView btnGoLive;

		private ViewHolder() {}
	}
}
