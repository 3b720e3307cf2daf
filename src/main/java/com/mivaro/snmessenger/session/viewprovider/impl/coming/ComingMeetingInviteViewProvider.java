/*
 * Builds or recycles one list row for an incoming meeting invitation and wires its join button.
 * getItemView maps the message's type, room type and mode to a numeric code, a localized
 * meeting-type label and the result of a FunctionManager switch check. It then shows either an
 * unsupported notice or the invitation card through two ViewStub layouts. For a supported message
 * it fills the portrait, invitation text, subject, time range, creator and meeting number, hiding
 * each optional line when its value is empty. The join button passes the meeting id and the code
 * to MeetingTools, or shows a toast when the switch was off.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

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
import com.mivaro.imengine.entity.tcp.ext.MeetingInviteMessageJex;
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
 * 会议监听cell
 */

public class ComingMeetingInviteViewProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity itemEntity, MessageCallBack callBack) {
        ViewHolder holder;

        final MeetingInviteMessageJex messageJex = ((MeetingInviteMessageJex)itemEntity.getMessageJex());
        // The label and switch result keep these defaults, an empty string and false, whenever no
        // branch below matches; such messages end at the unsupported layout anyway.
        String type = "";
        boolean functionEnabled = false;
        //判断类型
        int viewType = -1;
        int meetingType = messageJex.getType();
        int meetingMode = messageJex.getMode();
        int roomType = messageJex.getRoomType();

        // Each supported combination sets three things together: the code, the label used in the
        // hint text and the switch key checked. For example, type 1 with room type 0 and mode 1
        // gives 12, the video_conference_channel_two label and the "PP_VIDEO_MEETING_BIG_JOIN"
        // switch.
        if(meetingType == 0) { //语音会议
            if(roomType==0) {
                viewType = 10;
                type = context.getString(R.string.audio_meeting);
                functionEnabled = FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-JOIN");
            }else if(roomType==2) {
                viewType = 13;
                type = context.getString(R.string.important_voice_conference);
                functionEnabled = FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-JOIN");
            }else if(roomType == 1) {
                viewType = 22;
                type = context.getString(R.string.voice_conference_channel_two);
                functionEnabled = FunctionManager.isFunctionEnabled("VOICE_CAT_JOIN");
            }
        }else if(meetingType == 1) { //视频会议
            // 普通房间
            if(roomType==0) {
                if(meetingMode==0) {
                    viewType = 11;
                    type = context.getString(R.string.video_meeting);
                    functionEnabled = FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-JOIN");
                }else if(meetingMode==1) {
                    viewType = 12;
                    type = context.getString(R.string.video_conference_channel_two);
                    functionEnabled = FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_JOIN");
                }
            }
            // 重要房间
            else if(roomType==2) {
                viewType = 14;
                type = context.getString(R.string.important_video_conference);
                functionEnabled = FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-JOIN");
            }
        } else if(meetingType == 2){//投屏
            viewType = 30;
            type = context.getString(R.string.screen_meeting);
            functionEnabled = FunctionManager.isFunctionEnabled("PPTV-SCREEN-JOIN");
        }

        // Row creation and recycling follow the same stub pattern as the share provider, with the
        // meeting_notify layout in place of the share card.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_meeting_notify, null);
            holder = new ViewHolder();
            if(viewType == -1){
                holder.mLayoutNonsupport = ((ViewStub) convertView.findViewById(R.id.nonsupport_layout)).inflate();
                holder.tvSendTime = (TextView)convertView.findViewById(R.id.tv_send_time);
            }else {
                holder.mLayoutMeetingNotify = ((ViewStub) convertView.findViewById(R.id.meeting_notify_layout)).inflate();
                holder.findViewById(holder, convertView);
            }
            convertView.setTag(holder);
        }else {
            // Both layouts are hidden before the chosen one is shown again, so a recycled row
            // never displays the notice and the card at once.
            holder = (ViewHolder) convertView.getTag();
            if(holder.mLayoutNonsupport!=null){
                holder.mLayoutNonsupport.setVisibility(View.GONE);
            }
            if(holder.mLayoutMeetingNotify!=null){
                holder.mLayoutMeetingNotify.setVisibility(View.GONE);
            }
            if(viewType == -1){
                // A null lookup means this row never inflated that layout, so the stub is inflated
                // now and, for the card, its views are bound. Otherwise the earlier view is made
                // visible again.
                holder.mLayoutNonsupport = convertView.findViewById(R.id.nonsupport_id);
                if(holder.mLayoutNonsupport==null) {
                    holder.mLayoutNonsupport = ((ViewStub) convertView.findViewById(R.id.nonsupport_layout)).inflate();
                    holder.tvSendTime = (TextView)convertView.findViewById(R.id.tv_send_time);
                }else {
                    holder.mLayoutNonsupport.setVisibility(View.VISIBLE);
                }
            }else {
                holder.mLayoutMeetingNotify = convertView.findViewById(R.id.meeting_notify_id);
                if(holder.mLayoutMeetingNotify==null) {
                    holder.mLayoutMeetingNotify = ((ViewStub) convertView.findViewById(R.id.meeting_notify_layout)).inflate();
                    holder.findViewById(holder, convertView);
                }else {
                    holder.mLayoutMeetingNotify.setVisibility(View.VISIBLE);
                }
            }
        }
        // Unsupported messages return with only the notice and the send time view; no data and no
        // button listener is bound.
        if(viewType == -1){
            return convertView;
        }
        //数据填充

        String roomNumber = messageJex.getMeetingNumber();
        String userId = messageJex.getCreator();
        String userName = messageJex.getCreatorName();
        long startTime = messageJex.getStartTime();
        long endTime = messageJex.getEndTime();

        //设置头像
        SmallStaffBean bean = SmallStaffCache.get(userId);
        // The portrait id comes from the cached staff record of the creator. A missing record or
        // an empty id falls back to the default portrait without a download.
        String usePic = bean != null ? bean.getPortraitId() : "";
        if(!TextUtils.isEmpty(usePic)){
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            // The same default drawable serves as the placeholder while loading and as the image
            // on failure; the THUM120X120 size is requested.
            PictureDisplayer.displayPortrait(holder.memberPortrait, usePic,"permanent", DownloaderConstant.PictureSize.THUM120X120,defaultDrawable,errorDrawable,null);
        }else {
            holder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }

        //会议描述
        holder.tvHint.setText(context.getString(R.string.format_who_invite_you_join_meeting,userName,type));

        //会议主题
        String roomSubject = messageJex.getSubject();
        holder.tvSubject.setText(roomSubject);

        //时间的显示
        StringBuffer timeBuffer  = new StringBuffer();
        // Unlike the share provider, the start time is added only when positive, so a message with
        // no start shows just its end.
        if(startTime>0){
            timeBuffer.append(SessionTool.formatTimestamp2Date(startTime,"yyyy/MM/dd HH:mm"));
        }
        if(endTime>0){
            // If the end falls on the same calendar day, only its clock time is appended, as in
            // "yyyy/MM/dd 09:00-10:30". Otherwise the full end date follows the dash, or stands
            // alone when there is no start.
            if(startTime<=0){
                timeBuffer.append(SessionTool.formatTimestamp2Date(endTime,"yyyy/MM/dd HH:mm"));
            }else if(TextUtils.equals(SessionTool.formatTimestamp2Date(startTime,"yyyy/MM/dd"),SessionTool.formatTimestamp2Date(endTime,"yyyy/MM/dd"))){
                timeBuffer.append("-").append(SessionTool.formatTimestamp2Date(endTime,"HH:mm"));
            }else {
                timeBuffer.append("-").append(SessionTool.formatTimestamp2Date(endTime,"yyyy/MM/dd HH:mm"));
            }
        }
        // The buffer stays empty only when both times are zero or negative; the date line is then
        // hidden instead of showing an empty time label.
        if(TextUtils.isEmpty(timeBuffer)) {
            holder.tvDate.setVisibility(View.GONE);
        }else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(context.getString(R.string.format_time,timeBuffer));
        }

        //会议创建人
        if(TextUtils.isEmpty(userName)) {
            // The creator and meeting number lines follow the same rule: hidden when the value is
            // null or empty, otherwise shown through their format string.
            holder.tvCreator.setVisibility(View.GONE);
        }else {
            holder.tvCreator.setVisibility(View.VISIBLE);
            holder.tvCreator.setText(context.getString(R.string.format_creator,userName));
        }

        //会议号
        if(TextUtils.isEmpty(roomNumber)) {
            holder.tvMeetingNumber.setVisibility(View.GONE);
        }else {
            holder.tvMeetingNumber.setVisibility(View.VISIBLE);
            holder.tvMeetingNumber.setText(context.getString(R.string.format_meeting_number,roomNumber));
        }

        //消息长按监听
        holder.llContent.setOnLongClickListener(new MessageLongClickListener(context,itemEntity,callBack));
        // Final copies are needed because functionEnabled and viewType are reassigned above, so
        // the anonymous listener cannot capture them directly.
        final boolean finalFunctionEnabled = functionEnabled;
        final int localType = viewType;
        holder.btnGoMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch result is the one read when the row was bound, not re-checked at
                // click time, so a change to the switch takes effect only after the row is bound
                // again.
                if (finalFunctionEnabled) {
                    Intent meetingIntent = new Intent();
                    meetingIntent.putExtra(EventUtils.EXTRA_MEETING_ID, messageJex.getMeetingId());
                    meetingIntent.putExtra(EventUtils.EXTRA_NEED_JOIN,true);
                    // The numeric code, not the label, is passed as the meeting type extra, and
                    // this button always sets EXTRA_NEED_JOIN to true.
                    meetingIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                    MeetingTools.enterMeetingRoom(context, meetingIntent);
                } else {
                    // Reached when the switch for this meeting kind was off at bind time.
                    Toast.makeText(context,R.string.feature_turn_off_prompt,Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the invitation card's views and the two stub layouts; the card fields stay null until
     * findViewById runs after the card layout is inflated.
     */
    public class ViewHolder extends SessionViewHolder{
        public LinearLayout llContent;
        public CircleView memberPortrait;
        public TextView tvHint;
        public TextView tvSubject;
        public TextView tvDate;
        public TextView tvCreator;
        public TextView tvContent;
        public TextView tvMeetingNumber;
        public TextView btnGoMeeting;

        /**
         * Non-null once the unsupported layout exists in this row, so getItemView can hide it
         * before a rebind.
         */
        public View mLayoutNonsupport;

        // 会议通知
        public View mLayoutMeetingNotify;

        private ViewHolder() {}

        /**
         * Called only after the meeting-notify stub has been inflated; it also sets the inherited
         * send time field.
         */
        private void findViewById(ViewHolder holder, View convertView) {
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.llContent = (LinearLayout)convertView.findViewById(R.id.layout_content);
            holder.memberPortrait = (CircleView)convertView.findViewById(R.id.user_head_layout);
            holder.tvHint = (TextView)convertView.findViewById(R.id.tv_hint);
            holder.tvSubject = (TextView)convertView.findViewById(R.id.tv_subject);
            holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
            holder.tvCreator = (TextView)convertView.findViewById(R.id.tv_creator);
            holder.tvMeetingNumber = (TextView)convertView.findViewById(R.id.tv_roomNumber);
            holder.btnGoMeeting = (TextView)convertView.findViewById(R.id.tv_go_meeting);
        }
    }

}
