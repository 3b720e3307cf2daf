/*
 * Builds the chat-list row for a live-broadcast reservation notice from the message's
 * PreLiveMessageJex. Views are found once per inflated row and cached in a ViewHolder stored as
 * the row's tag, so a recycled row only has its data rebound. Each call fills the portrait, status
 * hint, subject, time range, creator and room number, then sets the long-press and join-button
 * listeners again, replacing those left by the message this row showed before.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class OutPreLiveNotifyProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity msgEntity, final MessageCallBack callBack) {
        // The cast assumes this provider only receives messages whose jex is a PreLiveMessageJex;
        // any other type throws ClassCastException here.
        final PreLiveMessageJex jex = (PreLiveMessageJex) msgEntity.getMessageJex();
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated and every
        // child view is looked up once; otherwise the holder cached in the tag is reused.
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

        String roomId = jex.getRoomNumber();

        // The cache lookup may return null, and both a null bean and an empty portrait id fall
        // back to the bundled default image.
        SmallStaffBean staffBean = SmallStaffCache.get(msgEntity.getMessage().getSenderJid());

        String pictureId = staffBean != null ? staffBean.getPortraitId() : "";
        if (!TextUtils.isEmpty(pictureId)) {
            // The same default drawable serves as the placeholder while loading and as the image
            // shown if the download fails.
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

        int status = jex.getRoomStatus();
        // Cleared first because a recycled row may still hold the previous message's hint; a
        // status outside 0 to 3, or status 1 with a negative countdown, leaves it blank.
        holder.tvHint.setText("");
        if (1 == status) {
            // A countdown of 0 shows the arrived text; a positive value such as 15 fills the
            // format with the "you" string and 15 as the minute count.
            int countdown = jex.getCountdown();           //倒计时
            if (countdown == 0) {
                holder.tvHint.setText(R.string.reserve_live_has_arrived);
            } else if (countdown > 0) {
                holder.tvHint.setText(context.getString(R.string.format_pre_live_start_after_minutes, context.getString(R.string.you), countdown));
            }
        } else if (2 == status) {
            holder.tvHint.setText(context.getString(R.string.format_update_live_info, context.getString(R.string.you)));
        } else if (3 == status) {
            holder.tvHint.setText(context.getString(R.string.format_pre_live_canceled, context.getString(R.string.you)));
        } else if (0 == status) {
            holder.tvHint.setText(R.string.success_create_appointment);
        }

        holder.tvSubject.setText(jex.getSubject());

        long startTime = jex.getStartDate();
        // The range starts as the full start stamp. For an end above zero the calendar days are
        // compared: on the same day only "-HH:mm" is added, so 09:00 to 10:30 gives the start
        // stamp followed by "-10:30". On different days "-" and the full end stamp are added, and
        // an end of 0 or less shows the start alone.
        StringBuffer dateText = new StringBuffer(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd HH:mm"));

        long endTime = jex.getEndDate();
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
        // The label shows the room number, while the join click below passes getRoomId, a separate
        // value, as the video room extra.
        holder.tvRoomNumber.setText(context.getString(R.string.format_live_room_number, roomId));

        // The long-press listener is built from the entity and callback of the message bound in
        // this call.
        holder.llContent.setOnLongClickListener(new MessageLongClickListener(context, msgEntity, callBack));

        // The anonymous listener captures this call's final jex and context, so a recycled row
        // opens the room of the message it now displays.
        holder.btnGoLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, jex.getRoomId());
                MeetingTools.startPreInfoLoadingActivity(context, intent);
            }
        });

        return convertView;
    }

    /**
     * Per-row view cache kept in the row's tag; the send-time view uses the field inherited from
     * SessionViewHolder, and the private constructor limits creation to the enclosing provider.
     */
    public class ViewHolder extends SessionViewHolder {

        public CircleView memberPortrait;

        public TextView tvSubject;
        public TextView tvDate;
        public TextView tvCreator;
        public TextView tvHint;
        public TextView tvRoomNumber;
        public TextView tvContent;

        public TextView btnGoLive;

        public LinearLayout llContent;

        public ImageView recordReadFlags;

        private ViewHolder() {}
    }
}
