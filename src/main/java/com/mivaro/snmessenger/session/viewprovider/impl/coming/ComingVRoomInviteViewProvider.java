/*
 * Renders an incoming live-broadcast invitation as a card row. The card shows the creator's
 * portrait, an invitation line, the subject, start time, host name and room number, plus a button
 * that joins the room. getItemView inflates the live-notify layout once and caches its views in
 * the ViewHolder tag, then fills the card from the invite extension on every bind. The portrait id
 * comes from SmallStaffCache, keyed by the creator. The join button and long-click listeners are
 * rebuilt on each bind, so they act on the current message.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.VRoomInviteMessageJex;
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
 * 视频会议，对方邀请我加入视频直播会议
 *
 */
public class ComingVRoomInviteViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity itemEntity,
                            MessageCallBack msgCallBack) {
        // The cast assumes an invite extension; any other type throws ClassCastException.
        final VRoomInviteMessageJex messageJex = (VRoomInviteMessageJex) itemEntity.getMessageJex();
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_live_notify, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            // 内容主体
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
            // 头像
            holder.memberPortrait = (CircleView) convertView.findViewById(R.id.user_head_layout);
            // 提示
            holder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
            // 直播主题
            holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            // 直播时间
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            // 主播
            holder.tvCreator = (TextView) convertView.findViewById(R.id.tv_creator);
            // 直播口令
            holder.tvRoomNumber = (TextView) convertView.findViewById(R.id.tv_roomNumber);
            // 马上直播
            holder.btnGoLive = (TextView) convertView.findViewById(R.id.tv_go_live);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String roomNumber = messageJex.getRoomNumber();
        String member = messageJex.getCreator();
        SmallStaffBean staffBean = SmallStaffCache.get(member);
        // A missing cache entry yields an empty id. Both a null bean and a null or empty id
        // therefore fall through to the default portrait below.
        String portraitId = (staffBean != null ? staffBean.getPortraitId() : "");
        if (portraitId != null && !"".equals(portraitId)) {

			// The default portrait serves both as the placeholder while loading and as the image
			// on failure; the picture is requested with the THUM120X120 size.
			Drawable empty = context.getResources().getDrawable(R.drawable.portrait_default);
			Drawable fail = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.memberPortrait, portraitId, "permanent",
					DownloaderConstant.PictureSize.THUM120X120, empty, fail, null);
        } else {
            holder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }
        // The invitation line is formatted from a string resource, with the creator's display name
        // as its argument.
        holder.tvHint.setText(
                context.getString(R.string.format_invite_you_watch_live, messageJex.getCreatorName()));
        holder.tvSubject.setText(messageJex.getSubject());
        long startTime = messageJex.getStartDate();
        // Each detail line is a localized label, a colon and a space, then the value. The start
        // timestamp is rendered by SessionTool with the year/month/day hour:minute pattern shown.
        holder.tvDate.setText(new StringBuffer(context.getString(R.string.time))
                .append(": ")
                .append(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd HH:mm")).toString());
        holder.tvCreator.setText(new StringBuffer(context.getString(R.string.meeting_admin))
                .append(": ").append(messageJex.getCreatorName()).toString());
        holder.tvRoomNumber.setText(new StringBuffer(context.getString(R.string.live_broadcast_number))
                .append(": ").append(roomNumber).toString());

        // 长按事件监听器
        holder.llContent.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, msgCallBack));

        // 马上直播
        holder.btnGoLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joining passes the room number and meeting type 0 to MeetingTools, the same
                // extras the creation message's join link sends.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER, roomNumber);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
                MeetingTools.enterMeetingRoom(context, intent);
            }
        });
        return convertView;
    }

    /**
     * These fields cover this card's own views, while the send time lives in the shared
     * SessionViewHolder fields. The private constructor keeps creation inside this provider.
     */
    public class ViewHolder extends SessionViewHolder {
        public LinearLayout llContent;
        public CircleView memberPortrait;
        public TextView tvHint, tvSubject, tvDate, tvCreator, tvRoomNumber, btnGoLive;

        private ViewHolder() {
        }
    }
}
