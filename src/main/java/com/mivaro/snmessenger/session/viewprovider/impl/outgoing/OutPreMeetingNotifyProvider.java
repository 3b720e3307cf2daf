/*
 * Builds the chat-list row for a meeting reservation notice from a PreMeetingMessageJex. It first
 * maps the meeting type and room type to a function code and asks FunctionManager whether the
 * matching join function is enabled; a code of -1 marks an unsupported pair. The row layout holds
 * two ViewStubs, and only the one the current message needs is inflated and shown. An unsupported
 * pair gets a placeholder and an early return with no data bound. A supported one gets the full
 * notice: portrait, status hint, subject, time range, creator, meeting number, long-press and join
 * handling.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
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

public class OutPreMeetingNotifyProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View view, int position, SessionItemEntity msgEntity, MessageCallBack callBack) {

        final PreMeetingMessageJex jex = (PreMeetingMessageJex) msgEntity.getMessageJex();

        // Type 0 or 1 combined with room type 0 or 2 yields one of four codes plus a function-key
        // check. Any other pair keeps -1 and a false flag: type 1 with room type 2 gives 14 and
        // checks IMPORTANT-VIDEO-JOIN, while room type 1 gives -1.
        int meetingType = jex.getType();
        int chatType = jex.getRoomType();
        // Holds the isFunctionEnabled result: true lets the join click open the meeting, false
        // makes it show the turned-off prompt.
        boolean disableVoiceVideo = false;
        int voiceOrVideoFunc = -1;
        if (meetingType == 0) {
            if (chatType == 0) {
                voiceOrVideoFunc = 10;
                disableVoiceVideo = FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-JOIN");
            } else if (chatType == 2) {
                voiceOrVideoFunc = 13;
                disableVoiceVideo = FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-JOIN");
            }
        } else if (meetingType == 1) {
            if (chatType == 0) {
                voiceOrVideoFunc = 11;
                disableVoiceVideo = FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-JOIN");
            } else if (chatType == 2) {
                voiceOrVideoFunc = 14;
                disableVoiceVideo = FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-JOIN");
            }
        }

        ViewHolder holder;
        // A fresh row inflates only the stub this message needs; the other stub stays uninflated
        // until a later message recycled into this row requires it.
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.chat_list_item_meeting_notify, null);

            if (-1 == voiceOrVideoFunc) {      //不支持的会议类型，显示不支持布局
                // Only the send-time view is bound on this path, so the notice fields stay null
                // until the notice stub is inflated in this row.
                holder.mLayoutNonsupport = ((ViewStub) view.findViewById(R.id.nonsupport_layout)).inflate();
                holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            } else {
                holder.mLayoutMeetingNotify = ((ViewStub) view.findViewById(R.id.meeting_notify_layout)).inflate();

                holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
                holder.llContent = (LinearLayout) view.findViewById(R.id.layout_content);
                holder.memberPortrait = (CircleView) view.findViewById(R.id.user_head_layout);
                holder.tvHint = (TextView) view.findViewById(R.id.tv_hint);
                holder.tvSubject = (TextView) view.findViewById(R.id.tv_subject);
                holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
                holder.tvCreator = (TextView) view.findViewById(R.id.tv_creator);
                holder.tvRoomNumber = (TextView) view.findViewById(R.id.tv_roomNumber);
                holder.btnGoMeeting = (TextView) view.findViewById(R.id.tv_go_meeting);
            }

            view.setTag(holder);
        } else {
            // Both layouts are hidden first so a row reused across supported and unsupported
            // messages never shows both at once.
            holder = (ViewHolder) view.getTag();

            if (holder.mLayoutNonsupport != null) {
                holder.mLayoutNonsupport.setVisibility(View.GONE);
            }

            if (holder.mLayoutMeetingNotify != null) {
                holder.mLayoutMeetingNotify.setVisibility(View.GONE);
            }

            if (-1 == voiceOrVideoFunc) {      //不支持的会议类型，显示不支持布局
                // ViewStub.inflate replaces the stub in the hierarchy, so the inflated layout is
                // looked up by its own id. Null means this row's stub has not been inflated yet
                // and it is inflated now; otherwise the existing layout is just made visible
                // again.
                holder.mLayoutNonsupport = view.findViewById(R.id.nonsupport_id);
                if (holder.mLayoutNonsupport == null) {
                    holder.mLayoutNonsupport = ((ViewStub) view.findViewById(R.id.nonsupport_layout)).inflate();
                    holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
                } else {
                    holder.mLayoutNonsupport.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mLayoutMeetingNotify = view.findViewById(R.id.meeting_notify_id);
                if (holder.mLayoutMeetingNotify == null) {
                    // First inflation of the notice stub in a recycled row binds every notice
                    // field, so later reuse of the row can rely on them being set.
                    holder.mLayoutMeetingNotify = ((ViewStub) view.findViewById(R.id.meeting_notify_layout)).inflate();

                    holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
                    holder.llContent = (LinearLayout) view.findViewById(R.id.layout_content);
                    holder.memberPortrait = (CircleView) view.findViewById(R.id.user_head_layout);
                    holder.tvHint = (TextView) view.findViewById(R.id.tv_hint);
                    holder.tvSubject = (TextView) view.findViewById(R.id.tv_subject);
                    holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
                    holder.tvCreator = (TextView) view.findViewById(R.id.tv_creator);
                    holder.tvRoomNumber = (TextView) view.findViewById(R.id.tv_roomNumber);
                    holder.btnGoMeeting = (TextView) view.findViewById(R.id.tv_go_meeting);
                } else {
                    holder.mLayoutMeetingNotify.setVisibility(View.VISIBLE);
                }
            }
        }

        // Unsupported meetings show only the placeholder; skipping the binding below matters
        // because the notice fields may be null in such a row.
        if (-1 == voiceOrVideoFunc) {
            return view;
        }

        String meetingNumber = jex.getMeetingNumber();

        // A null cache entry or an empty portrait id falls back to the default image; otherwise
        // that drawable is both the loading placeholder and the failure image.
        SmallStaffBean staffBean = SmallStaffCache.get(msgEntity.getMessage().getSenderJid());

        String pictureId = staffBean != null ? staffBean.getPortraitId() : "";
        if (!TextUtils.isEmpty(pictureId)) {
            Drawable defaultPortrait = context.getResources().getDrawable(
                    R.drawable.portrait_default);
            Drawable failPortrait = context.getResources().getDrawable(
                    R.drawable.portrait_default);

            PictureDisplayer.displayPortrait(holder.memberPortrait, pictureId,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultPortrait,
                    failPortrait, null);
        } else {
            holder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }

        int status = jex.getMeetingStatus();
        // Cleared because the row may be recycled. Unlike the live notice, status 0 here is the
        // countdown case and 1 is the created case; an unknown status or a negative countdown
        // leaves the hint blank.
        holder.tvHint.setText("");
        if (0 == status) {
            // A countdown of 0 shows the arrived text; a positive value such as 10 fills the
            // format with the "you" string and 10.
            int countdown = jex.getCountdown();           //倒计时
            if (countdown == 0) {
                holder.tvHint.setText(R.string.pre_meeting_has_arrived_time);
            } else if (countdown > 0) {
                holder.tvHint.setText(context.getString(R.string.format_pre_meeting_start_after_minutes, context.getString(R.string.you), countdown));
            }
        } else if (2 == status) {
            holder.tvHint.setText(context.getString(R.string.format_update_meeting_info, context.getString(R.string.you)));
        } else if (3 == status) {
            holder.tvHint.setText(context.getString(R.string.format_pre_meeting_canceled, context.getString(R.string.you)));
        } else if (1 == status) {
            holder.tvHint.setText(R.string.success_create_appointment);
        }

        holder.tvSubject.setText(jex.getSubject());

        long startTime = jex.getStartTime();
        // The range is the start stamp, then, for an end above zero, "-HH:mm" when both times fall
        // on the same calendar day or "-" plus the full end stamp otherwise. For example, 14:00 to
        // 15:30 on one day adds "-15:30"; an end of 0 or less shows only the start.
        StringBuffer dateText = new StringBuffer(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd HH:mm"));

        long endTime = jex.getEndTime();
        if (endTime > 0) {
            String startSimpleDate = SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd");
            String endSimpleDate = SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd");

            // 只需显示分钟
            if (TextUtils.equals(startSimpleDate, endSimpleDate)) {
                dateText.append("-");
                dateText.append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
            } else {
                dateText.append("-");
                dateText.append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
            }
        }
        holder.tvDate.setText(context.getString(R.string.format_time, dateText));

        holder.tvCreator.setText(context.getString(R.string.format_creator, jex.getCreatorName()));
        // The label shows the meeting number, while the join click passes getMeetingId as the
        // meeting extra.
        holder.tvRoomNumber.setText(context.getString(R.string.format_meeting_number, meetingNumber));

        holder.llContent.setOnLongClickListener(new MessageLongClickListener(context, msgEntity, callBack));

        // Copied into a final local so the anonymous listener captures the value computed for this
        // message.
        final boolean function = disableVoiceVideo;
        holder.btnGoMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the function check returned false, a short toast is shown and no activity
                // is started.
                if (!function) {
                    Toast.makeText(context, R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, jex.getMeetingId());
                    MeetingTools.startPreInfoLoadingActivity(context, intent);
                }
            }
        });

        return view;
    }

    /**
     * Per-row cache in the tag. mLayoutNonsupport and mLayoutMeetingNotify point at inflated stub
     * layouts, or are null before that stub has been inflated in this row, and are refreshed by id
     * lookup on each recycled call.
     */
    public class ViewHolder extends SessionViewHolder {

        public CircleView memberPortrait;

        public TextView tvSubject;
        public TextView tvDate;
        public TextView tvCreator;
        public TextView tvHint;
        public TextView tvRoomNumber;
        public TextView tvContent;

        public TextView btnGoMeeting;

        public LinearLayout llContent;

        public ImageView recordReadFlags;
        public View mLayoutNonsupport;
        public View mLayoutMeetingNotify;

        private ViewHolder() {}
    }

}
