/*
 * Binds one incoming scheduled-live reminder to a session-list row. The message's
 * PreLiveMessageJex supplies the room, creator, status, countdown, subject and time range, and
 * getItemView turns them into text on a reused or freshly inflated row. Child views are looked up
 * once and kept in a ViewHolder stored as the row's tag, so a recycled row is only rebound. The
 * creator's portrait comes from SmallStaffCache, and the hint wording depends on the room status
 * and on whether the logged-in user is the creator. The go-live button opens the pre-info loading
 * screen for the room id.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.PreLiveMessageJex;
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
 * 视频直播预约提醒在会话列表的呈现
 */

public class ComingPreLiveNotifyProvider implements IViewProvider {

    /**
     * Returns the row for item, reusing convertView when one is given. The item's message ext must
     * be a PreLiveMessageJex, and any convertView passed in must carry this provider's ViewHolder
     * as its tag; otherwise the casts throw ClassCastException. position is not read.
     */
    @Override
    public View getItemView(final Context context, View convertView,
                            int position, SessionItemEntity item, MessageCallBack callback) {
        // Final because the go-live click listener captures it and reads the room id only when
        // tapped.
        final PreLiveMessageJex jex = (PreLiveMessageJex) item.getMessageJex();
        ViewHolder holder;
        // A new row is inflated and its views are found once. A recycled row reuses the holder
        // from its tag, so every field set below must be set again on each call, or the row keeps
        // the previous message's content.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_item_live_notify, null);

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
            holder.tvRoomNumber = (TextView) convertView
                    .findViewById(R.id.tv_roomNumber);
            holder.btnGoLive = (TextView) convertView
                    .findViewById(R.id.tv_go_live);
            // Storing the holder as the tag is what lets the else branch skip all the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        String roomNumber = jex.getRoomNumber();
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
            // The default portrait serves both as the placeholder while loading and as the image
            // on failure, at the 120x120 thumbnail size.
            PictureDisplayer.displayPortrait(holder.memberPortrait, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
        }else{
            // Setting the default explicitly matters on a recycled row, which may still show
            // another creator's portrait.
            holder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }
        
        // True when the logged-in account's uid equals the creator; the hint then uses the "you"
        // string or a creator-only message instead of the creator's name.
        boolean isMine = TextUtils.equals(LoginAccountManager.getAccount().getUid(),creator);
        int roomStatus = jex.getRoomStatus();
        // Only statuses 0, 2, 3 and 1 set the hint. Any other status, or a negative countdown
        // under status 1, leaves the hint text empty.
        holder.tvHint.setText("");
        if(roomStatus == 0){
            holder.tvHint.setText(isMine?context.getString(R.string.success_create_appointment):context.getString(R.string.format_invite_you_watch_live,jex.getCreatorName()));
        }else if(2 == roomStatus){
            holder.tvHint.setText(isMine?context.getString(R.string.format_update_live_info, context.getString(R.string.you)):context.getString(R.string.format_update_live_info, jex.getCreatorName()));
        }else if(3 == roomStatus){
            holder.tvHint.setText(isMine? context.getString(R.string.format_pre_live_canceled, context.getString(R.string.you)) : context.getString(R.string.format_pre_live_canceled, jex.getCreatorName()));
        }else if(1 == roomStatus){
            // Countdown 0 gives the has-started wording; a positive value is passed into the
            // minutes format, so countdown 15 for someone else's live fills in the creator name
            // and 15.
            int countdown = jex.getCountdown();
            if(countdown == 0){
                holder.tvHint.setText(isMine ? context.getString(R.string.reserve_live_has_arrived) : context.getString(R.string.format_pre_live_started, jex.getCreatorName()));
            }else if(countdown > 0){
                holder.tvHint.setText(isMine ? context.getString(R.string.format_pre_live_start_after_minutes, context.getString(R.string.you), countdown) : context.getString(R.string.format_pre_live_start_after_minutes, jex.getCreatorName(), countdown));
            }
        }
        holder.tvSubject.setText(jex.getSubject());
        long startDate = jex.getStartDate();
        // The time text always begins with the start time formatted to the minute; an end part is
        // added only when endDate is positive.
        StringBuffer sb = new StringBuffer(SessionTool.formatTimestamp2Date(startDate, "yyyy/MM/dd HH:mm"));
        long endDate = jex.getEndDate();
        if(endDate > 0){
            String startDay = SessionTool.formatTimestamp2Date(startDate, "yyyy/MM/dd");
            String endDay = SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd");
            // Both ends are reduced to day strings in the same format. If they match, only the
            // end's hour and minute follow the dash, so a start at 09:00 and an end at 10:30 on
            // one day end in "09:00-10:30"; otherwise the full end date and time are appended.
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
        holder.tvRoomNumber.setText(context.getString(R.string.format_live_room_number,roomNumber));
        // The listeners are set on every bind so that a recycled row acts on the current item, not
        // the one it last showed.
        holder.llContent.setOnLongClickListener(new MessageLongClickListener(context, item, callback));
        holder.btnGoLive.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only the room id is put in the intent; MeetingTools starts the loading activity
                // with it.
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, jex.getRoomId());
                MeetingTools.startPreInfoLoadingActivity(context, intent);
            }
        });
        return convertView;
    }
    /**
     * Caches the row's child views; tvSendTime is inherited from SessionViewHolder. The private
     * constructor means only the enclosing provider creates holders.
     */
    public class ViewHolder extends SessionViewHolder {
        public CircleView memberPortrait;
        
        public LinearLayout llContent;
        public TextView tvContent;
        public TextView tvHint;
        public TextView tvSubject;
        public TextView tvDate;
        public TextView tvCreator;//发起人
        public TextView tvRoomNumber;
        public TextView btnGoLive;

        private ViewHolder() {}
    }
}
