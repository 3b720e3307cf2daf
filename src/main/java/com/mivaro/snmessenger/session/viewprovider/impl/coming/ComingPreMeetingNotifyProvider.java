/*
 * Binds one incoming scheduled-meeting reminder to a session-list row. The message's type and
 * roomType first choose a meeting kind. Type 0 with roomType 0 or 2 gives an audio or an important
 * voice meeting, and type 1 with roomType 0 or 2 gives a video or an important video meeting, each
 * with its own feature switch and label; any other pair is unsupported. The row layout holds two
 * ViewStubs, and the chosen kind decides which one is inflated and shown, while a recycled row
 * hides both before showing the right one. Supported rows then get portrait, hint, subject, time
 * range, creator and meeting number, and the join button opens the pre-info loading screen unless
 * the feature switch was off.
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
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.PreMeetingMessageJex;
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
 * 会议预约提醒在会话列表的呈现
 */

public class ComingPreMeetingNotifyProvider implements IViewProvider {

    /**
     * Returns the row for item, reusing convertView when one is given. The item's message ext must
     * be a PreMeetingMessageJex, and a recycled convertView must carry this provider's ViewHolder
     * as its tag. position is not read.
     */
    @Override
    public View getItemView(final Context context, View convertView,
                            int position, SessionItemEntity item, MessageCallBack callback) {
        // Final because the join button's listener captures it and reads the meeting id only when
        // tapped.
        final PreMeetingMessageJex jex = (PreMeetingMessageJex) item.getMessageJex();
        
        final int type = jex.getType();
        final int roomType = jex.getRoomType();
        
        // Records whether joining this meeting kind is switched on. It is read only when the join
        // button is tapped, so a disabled feature still renders the full row and shows a toast on
        // tap.
        final boolean function;
        // Stays empty for unsupported kinds; for supported ones it becomes the type label in the
        // invitation hint.
        String meetingTypeName = "";
        // Only the value -1 is checked below, where it marks the message as unsupported; 10, 11,
        // 13 and 14 all take the same supported path.
        final int meetingViewType;
       if(type == 0){
           if(roomType == 0){
               // Each supported kind checks its own literal feature key with FunctionManager.
               function = FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-JOIN");
               meetingTypeName = context.getString(R.string.audio_meeting);
               meetingViewType = 10;
           }else if(roomType == 2){
               function = FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-JOIN");
               meetingTypeName = context.getString(R.string.important_voice_conference);
               meetingViewType = 13;
           }else{
               // A roomType other than 0 or 2 is unsupported even when type is known, as is any
               // type other than 0 or 1 below.
               function = false;
               meetingViewType = -1;
           }
       }else if(type == 1){
           if(roomType == 0){
               function = FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-JOIN");
               meetingTypeName = context.getString(R.string.video_meeting);
               meetingViewType = 11;
           }else if(roomType == 2){
               function = FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-JOIN");
               meetingTypeName = context.getString(R.string.important_video_conference);
               meetingViewType = 14;
           }else{
               function = false;
               meetingViewType = -1;
           }
       }else{
           function = false;
           meetingViewType = -1;
       }
        
        ViewHolder holder;
        // A new row inflates only the pane this message needs; the other stays an uninflated stub
        // until a later bind on this row needs it.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_item_meeting_notify, null);
            if(meetingViewType == -1){
                ViewStub stub = (ViewStub) convertView.findViewById(R.id.nonsupport_layout);
                // ViewStub.inflate replaces the stub in the hierarchy, so each stub can be
                // inflated only once per row; later binds find the result by its inflated id
                // instead.
                View unSupportView = stub.inflate();
                holder.mLayoutNonsupport = unSupportView;
                holder.tvSendTime = (TextView) convertView
                        .findViewById(R.id.tv_send_time);
                
            }else{
                // The notify pane's child views exist only after this inflation, so they are
                // looked up right after it.
                ViewStub stub = (ViewStub) convertView.findViewById(R.id.meeting_notify_layout);
                View notifyView = stub.inflate();
                holder.mLayoutMeetingNotify = notifyView;
                holder.tvSendTime = (TextView) convertView
                        .findViewById(R.id.tv_send_time);
                holder.llContent = (LinearLayout) convertView
                        .findViewById(R.id.layout_content);
                holder.memberPortrait = (CircleView) convertView.findViewById(R.id.user_head_layout);

                holder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
                holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvCreator = (TextView) convertView
                        .findViewById(R.id.tv_creator);
                holder.tvMeetingNumber = (TextView) convertView
                        .findViewById(R.id.tv_roomNumber);
                holder.btnGoMeeting = (TextView) convertView
                        .findViewById(R.id.tv_go_meeting);
            }
            convertView.setTag(holder);
        } else {
            // Recycled row: both panes are hidden first, and only the one this message needs is
            // made visible again below. A row that has shown both kinds keeps both inflated.
            holder = (ViewHolder) convertView.getTag();
            if(holder.mLayoutNonsupport != null){
                holder.mLayoutNonsupport.setVisibility(View.GONE);
            }
            if(holder.mLayoutMeetingNotify != null){
                holder.mLayoutMeetingNotify.setVisibility(View.GONE);
            }
            if(meetingViewType == -1){
                // A null result means this row has never shown the unsupported pane, so its stub
                // is still in place and is inflated now.
                View unSupportView = convertView.findViewById(R.id.nonsupport_id);
                holder.mLayoutNonsupport = unSupportView;
                if(unSupportView == null){
                    ViewStub stub = (ViewStub) convertView.findViewById(R.id.nonsupport_layout);
                    unSupportView = stub.inflate();
                    holder.mLayoutNonsupport = unSupportView;
                    holder.tvSendTime = (TextView) convertView
                            .findViewById(R.id.tv_send_time);
                }else{
                    unSupportView.setVisibility(View.VISIBLE);
                }
            }else{
                // The same for the notify pane. If it was never inflated on this row, the stub is
                // inflated and all its views are looked up into the holder; otherwise the holder
                // already holds them from that earlier inflation, and the pane is just made
                // visible.
                View notifyView = convertView.findViewById(R.id.meeting_notify_id);
                holder.mLayoutMeetingNotify = notifyView;
                if(notifyView == null){
                    ViewStub stub = (ViewStub) convertView.findViewById(R.id.meeting_notify_layout);
                    notifyView = stub.inflate();
                    holder.mLayoutMeetingNotify = notifyView;
                    holder.tvSendTime = (TextView) convertView
                            .findViewById(R.id.tv_send_time);
                    holder.llContent = (LinearLayout) convertView
                            .findViewById(R.id.layout_content);
                    holder.memberPortrait = (CircleView) convertView.findViewById(R.id.user_head_layout);

                    holder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
                    holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
                    holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.tvCreator = (TextView) convertView
                            .findViewById(R.id.tv_creator);
                    holder.tvMeetingNumber = (TextView) convertView
                            .findViewById(R.id.tv_roomNumber);
                    holder.btnGoMeeting = (TextView) convertView
                            .findViewById(R.id.tv_go_meeting);
                }else{
                    notifyView.setVisibility(View.VISIBLE);
                }
            }

        }
        // Unsupported messages stop here with only the unsupported pane showing. None of the
        // notify fields are touched, which matters because they are null on a row that never
        // inflated the notify pane.
        if(meetingViewType == -1){
            //不支持的消息
            return convertView;
        }
        String meetingNumber = jex.getMeetingNumber();
        String creator = jex.getCreator();
       
        // The cache may have no entry for the creator; portraitId then stays empty and the default
        // portrait is shown.
        SmallStaffBean staffInfo = SmallStaffCache.get(creator);
        String portraitId = "";
        if(staffInfo != null){
            portraitId = staffInfo.getPortraitId();
        }
        if(!TextUtils.isEmpty(portraitId)){
            Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            // The default portrait is both the loading placeholder and the failure image, at the
            // 120x120 thumbnail size.
            PictureDisplayer.displayPortrait(holder.memberPortrait, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
        }else{
            // Set explicitly because a recycled row may still show another creator's portrait.
            holder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }
        
        // True when the logged-in account's uid equals the creator; the hint then uses the "you"
        // string or a creator-only message instead of the creator's name.
        boolean isMine = TextUtils.equals(LoginAccountManager.getAccount().getUid(),creator);
        int meetingStatus = jex.getMeetingStatus();
        // Only statuses 0, 2, 3 and 1 set the hint. Another status, or a negative countdown,
        // leaves it empty. An invitation names both the creator and the meeting type
        // label.
        holder.tvHint.setText("");
        if(meetingStatus == 0){
            // For an invitation from someone else, the creator name and meetingTypeName fill the
            // format, for example the creator's name and the video meeting label for type 1 and
            // roomType 0.
            holder.tvHint.setText(isMine?context.getString(R.string.success_create_appointment):context.getString(R.string.format_who_invite_you_join_meeting,jex.getCreatorName(), meetingTypeName));
        }else if(2 == meetingStatus){
            holder.tvHint.setText(isMine?context.getString(R.string.format_update_meeting_info, context.getString(R.string.you)):context.getString(R.string.format_update_meeting_info, jex.getCreatorName()));
        }else if(3 == meetingStatus){
            holder.tvHint.setText(isMine? context.getString(R.string.format_pre_meeting_canceled, context.getString(R.string.you)) : context.getString(R.string.format_pre_meeting_canceled, jex.getCreatorName()));
        }else if(1 == meetingStatus){
            // Countdown 0 gives the has-started wording; a positive value fills the minutes
            // format, so countdown 10 from someone else gives the creator name and 10.
            int countdown = jex.getCountdown();
            if(countdown == 0){
                holder.tvHint.setText(isMine ? context.getString(R.string.pre_meeting_has_arrived_time) : context.getString(R.string.format_pre_meeting_started, jex.getCreatorName()));
            }else if(countdown > 0){
                holder.tvHint.setText(isMine ? context.getString(R.string.format_pre_meeting_start_after_minutes, context.getString(R.string.you), countdown) : context.getString(R.string.format_pre_meeting_start_after_minutes, jex.getCreatorName(), countdown));
            }
        }
        holder.tvSubject.setText(jex.getSubject());
        long startDate = jex.getStartTime();
        // The time text always begins with the start time formatted to the minute; an end part is
        // added only when the end time is positive.
        StringBuffer sb = new StringBuffer(SessionTool.formatTimestamp2Date(startDate, "yyyy/MM/dd HH:mm"));
        long endDate = jex.getEndTime();
        if(endDate > 0){
            String startDay = SessionTool.formatTimestamp2Date(startDate, "yyyy/MM/dd");
            String endDay = SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd");
            // Both ends are compared as day strings. On the same day only the end's hour and
            // minute follow the dash, as in "14:00-15:00"; on different days the full end date and
            // time are appended.
            if(TextUtils.equals(startDay, endDay)){
                sb.append("-");
                sb.append(SessionTool.formatTimestamp2Date(endDate, "HH:mm"));
            }else{
                sb.append("-");
                sb.append(SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd HH:mm"));
            }
        }
        // The assembled buffer is passed as the argument of the time format string.
        holder.tvDate.setText(context.getString(R.string.format_time,sb));
        holder.tvCreator.setText(context.getString(R.string.format_creator, jex.getCreatorName()));
        holder.tvMeetingNumber.setText(context.getString(R.string.format_meeting_number,meetingNumber));
        // The listeners are replaced on every bind so a recycled row acts on its current message.
        holder.llContent.setOnLongClickListener(new MessageLongClickListener(context, item, callback));
        holder.btnGoMeeting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Uses the switch value captured when the row was bound, so a change to the
                // feature takes effect on this row only after it is bound again.
                if(!function){
                    Toast.makeText(context, R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // Only the meeting id is put in the intent; MeetingTools starts the loading
                // activity with it.
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, jex.getMeetingId());
                MeetingTools.startPreInfoLoadingActivity(context, intent);
            }
        });
        return convertView;
    }
    /**
     * Caches the row's panes and child views; tvSendTime is inherited from SessionViewHolder. The
     * private constructor means only the enclosing provider creates holders.
     */
    public class ViewHolder extends SessionViewHolder {
        /**
         * Null until the unsupported pane has been inflated on this row.
         */
        public View mLayoutNonsupport;
        /**
         * Null until the notify pane has been inflated on this row; the view fields below are
         * filled at that same moment.
         */
        public View mLayoutMeetingNotify;
        
        public CircleView memberPortrait;
        
        public LinearLayout llContent;
        public TextView tvContent;
        public TextView tvHint;
        public TextView tvSubject;//会议主题
        public TextView tvDate;//会议时间
        public TextView tvCreator;//发起人
        public TextView tvMeetingNumber;//会议号码
        public TextView btnGoMeeting;

        private ViewHolder() {}
    }
}
