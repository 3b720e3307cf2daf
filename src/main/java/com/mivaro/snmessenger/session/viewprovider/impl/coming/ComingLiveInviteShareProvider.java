/*
 * Renders the row for an incoming live-room invitation share. getItemView inflates or reuses the
 * layout and builds a time range from the message's start and end timestamps. It fills the title,
 * subject, time, creator and room number, the last four through format resources. It shows an
 * unread flag and gives the header and content areas the same click and long-click handling.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.LiveInviteShareMessageJex;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * <p/>
 * 分享直播间邀请控件
 */

public class ComingLiveInviteShareProvider implements IViewProvider {

    @SuppressLint("StringFormatMatches")
    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, final MessageCallBack messageCallBack) {

        // Assumes the entity's payload is a LiveInviteShareMessageJex; any other type throws
        // ClassCastException.
        LiveInviteShareMessageJex liveInviteShareSubJex = (LiveInviteShareMessageJex) entity.getMessageJex();
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, and the holder is stored as the view's tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_live_invite_share, null);

            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.attentionLabel = convertView.findViewById(R.id.attention_label);
            viewHolder.mRlLayout = convertView.findViewById(R.id.rl_layout);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.mContentLayout = convertView.findViewById(R.id.content_layout);
            viewHolder.mSubject = (TextView) convertView.findViewById(R.id.subject);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.mCreator = (TextView) convertView.findViewById(R.id.creator);
            viewHolder.mNumber = (TextView) convertView.findViewById(R.id.number);
            viewHolder.mReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            viewHolder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

            convertView.setTag(viewHolder);
        } else {
            // A reused row keeps its holder; each field set below is overwritten on every bind.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String creatorName = liveInviteShareSubJex.getCreatorName();
        long beginTime = liveInviteShareSubJex.getStartTime();
        // The start time is always shown in full date and minute form.
        StringBuffer liveTimeStr = new StringBuffer(SessionTool.formatTimestamp2Date(beginTime,"yyyy/MM/dd HH:mm"));

        long endTime = liveInviteShareSubJex.getEndTime();
        // An end time of zero or less adds nothing, so only the start is shown.
        if (endTime > 0) {
            // Same-day check compares the formatted dates. A range from 10:00 to 18:30 on one day
            // reads as the full start followed by "-18:30", while a range crossing midnight
            // repeats the full date after the dash.
            if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginTime,"yyyy/MM/dd"), SessionTool.formatTimestamp2Date(endTime,"yyyy/MM/dd"))){
                liveTimeStr.append("-");
                liveTimeStr.append(SessionTool.formatTimestamp2Date(endTime,"HH:mm"));
            }else {
                liveTimeStr.append("-");
                liveTimeStr.append(SessionTool.formatTimestamp2Date(endTime,"yyyy/MM/dd HH:mm"));
            }
        }

        viewHolder.mTitle.setText(liveInviteShareSubJex.getMessageDigest());
        viewHolder.mSubject.setText(context.getString(R.string.format_subject, liveInviteShareSubJex.getSubject()));
        // The StringBuffer is passed as the format argument and is turned into text when the
        // string is formatted.
        viewHolder.mTime.setText(context.getString(R.string.format_time, liveTimeStr));
        viewHolder.mCreator.setText(context.getString(R.string.format_creator, creatorName));
        viewHolder.mNumber.setText(context.getString(R.string.format_live_room_number, liveInviteShareSubJex.getRoomNumber()));
        // The flag is visible only while the message is unread, and is set both ways because rows
        // are reused.
        viewHolder.mReadFlags.setVisibility(entity.isRead()?View.GONE:View.VISIBLE);

        // Both the header area and the content area get a click listener from the factory and a
        // long-click listener, so either area can be tapped or held.
        viewHolder.mRlLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context,entity));
        viewHolder.mRlLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        viewHolder.mContentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        viewHolder.mContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context,entity));

        return convertView;
    }

    /**
     * The fields are private, yet the outer class can still set them because this is an inner
     * class.
     */
    public class ViewHolder extends SessionViewHolder {
        private View mRlLayout;

        private TextView mTitle;

        private View mContentLayout;

        private TextView mSubject;

        private TextView mTime;

        private TextView mCreator;

        private TextView mNumber;

        private ImageView mReadFlags;

        private ViewHolder() {}
    }
}
