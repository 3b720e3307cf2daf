/*
 * Builds or recycles one list row for an incoming shared meeting-invite message and fills it from
 * the message's extension data. getItemView first reduces the message's type, mode and room type
 * to a code. It then shows one of two ViewStub layouts in the row: an unsupported notice when the
 * code is -1, otherwise the meeting card. The nested ViewHolder remembers which stub layouts the
 * row has inflated, so a recycled row can switch between them. For unsupported messages the method
 * returns before any text or listener is bound.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.MeetingInviteShareMessageJex;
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
 * 视频会议邀请列表(分享)
 */
public class ComingMeetingInviteShareProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity itemEntity, MessageCallBack callBack) {
        ViewHolder holder;

        //判断类型
        int viewType = -1;

        // The cast requires the entity to carry a MeetingInviteShareMessageJex; any other
        // extension type throws ClassCastException here.
        final MeetingInviteShareMessageJex messageJex = (MeetingInviteShareMessageJex) itemEntity.getMessageJex();
        int type = messageJex.getType();
        int mode = messageJex.getMode();
        int roomType = messageJex.getRoomType();
        // Any combination left unmatched keeps viewType at -1 and gets the unsupported layout; for
        // example type 1 with roomType 1 matches neither video branch. In this class the code is
        // only ever compared with -1, so the values 10 to 30 matter here only as being different
        // from it.
        if (type == 0) { //语音会议
            if (roomType == 0) {
                viewType = 10;
            } else if (roomType == 2) {
                viewType = 13;
            } else if (roomType == 1) {
                viewType = 22;
            }
        } else if (type == 1) { //视频会议
            // 普通房间
            if (roomType == 0) {
                // Mode is read only for a video meeting in an ordinary room: mode 0 gives 11, mode
                // 1 gives 12, and any other mode leaves -1.
                if (mode == 0) {
                    viewType = 11;
                } else if (mode == 1) {
                    viewType = 12;
                }
            }
            // 重要房间
            else if (roomType == 2) {
                viewType = 14;
            }
        } else if (type == 2) { //投屏
            viewType = 30;
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_meeting_invite_share, null);
            if (viewType == -1) {
                holder.mLayoutNonsupport = ((ViewStub) convertView.findViewById(R.id.nonsupport_layout)).inflate();
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            } else {
                holder.mLayoutMeetingShare = ((ViewStub) convertView.findViewById(R.id.meeting_share_layout)).inflate();
                holder.findViewById(holder, convertView);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Both layouts are hidden first, so only the one chosen below ends up visible when a
            // recycled row switches between a supported and an unsupported message.
            if (holder.mLayoutNonsupport != null) {
                holder.mLayoutNonsupport.setVisibility(View.GONE);
            }
            if (holder.mLayoutMeetingShare != null) {
                holder.mLayoutMeetingShare.setVisibility(View.GONE);
            }
            if (viewType == -1) {
                // A null lookup means this row has never shown that layout, so its stub is
                // inflated now. Otherwise the view inflated earlier is made visible again, since a
                // ViewStub can be inflated only once.
                holder.mLayoutNonsupport = convertView.findViewById(R.id.nonsupport_id);
                if (holder.mLayoutNonsupport == null) {
                    holder.mLayoutNonsupport = ((ViewStub) convertView.findViewById(R.id.nonsupport_layout)).inflate();
                    holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
                } else {
                    holder.mLayoutNonsupport.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mLayoutMeetingShare = convertView.findViewById(R.id.meeting_share_id);
                if (holder.mLayoutMeetingShare == null) {
                    holder.mLayoutMeetingShare = ((ViewStub) convertView.findViewById(R.id.meeting_share_layout)).inflate();
                    holder.findViewById(holder, convertView);
                } else {
                    holder.mLayoutMeetingShare.setVisibility(View.VISIBLE);
                }
            }
        }

        // Returning here skips all data filling and listeners, so an unsupported row shows only
        // its notice and the send time view found above.
        if (viewType == -1) {
            return convertView;
        }

        //数据填充
        String organizerName = messageJex.getCreatorName();
        long startTime = messageJex.getStartTime();
        // The start time is formatted even when it is zero or negative; only the end time is
        // checked before use.
        StringBuffer dateBuffer = new StringBuffer(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd HH:mm"));
        long endTime = messageJex.getEndTime();
        if (endTime > 0) {
            // Comparing both dates formatted as "yyyy/MM/dd" decides how much of the end is shown.
            // A start at 09:00 and an end at 10:30 on the same day gives "<start date>
            // 09:00-10:30", while an end on a later day appends the full "yyyy/MM/dd HH:mm" after
            // the dash.
            if (TextUtils.equals(SessionTool.formatTimestamp2Date(startTime, "yyyy/MM/dd"),
                    SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd"))) {
                dateBuffer.append("-").append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
            } else {
                dateBuffer.append("-").append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
            }
        }
        holder.mTitle.setText(messageJex.getMessageDigest());
        holder.mSubject.setText(context.getString(R.string.format_subject, messageJex.getSubject()));
        holder.mTime.setText(context.getString(R.string.format_time, dateBuffer));
        holder.mCreator.setText(context.getString(R.string.format_creator, organizerName));
        holder.mNumber.setText(context.getString(R.string.format_meeting_number, messageJex.getMeetingNumber()));
        holder.mReadFlags.setVisibility(itemEntity.isRead() ? View.GONE : View.VISIBLE);

        // 显示图标
        if (type == 0) {
            // Only types 0, 1 and 2 reach this chain, because every other type leaves viewType at
            // -1 and returns early, so one of the three icons is always set.
            holder.mIcon.setBackgroundResource(R.drawable.audio_meeting_tv_icon);
        } else if (type == 1) {
            holder.mIcon.setBackgroundResource(R.drawable.video_meeting_tv_icon);
        } else if (type == 2) {
            holder.mIcon.setBackgroundResource(R.drawable.screen_meeting_tv_icon);
        }

        //消息点击监听
        holder.mRlLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, itemEntity));
        //消息长按监听
        holder.mRlLayout.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, callBack));

        // The content area gets its own click and long-click listeners, built the same way as
        // those on the outer layout and for the same item entity and callback.
        holder.mContentLayout.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, callBack));
        holder.mContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, itemEntity));

        return convertView;
    }

    /**
     * Holds the row's views between binds; besides its own fields it fills the send time,
     * checkbox, head, name and label fields inherited from SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {

        /**
         * Non-null once the unsupported layout exists in this row; getItemView uses it to hide the
         * notice before a rebind, and the card field below works the same way.
         */
        public View mLayoutNonsupport;

        public View mLayoutMeetingShare;

        private View mRlLayout;

        // 图标
        private ImageView mIcon;

        private TextView mTitle;

        private View mContentLayout;

        // 会议主题
        private TextView mSubject;

        // 时间
        private TextView mTime;

        // 创建人
        private TextView mCreator;

        // 会议号
        private TextView mNumber;

        private ImageView mReadFlags;

        private ViewHolder() {}

        /**
         * Looks up every card view on convertView and stores it in the given holder; getItemView
         * calls it only after inflating the meeting-share stub.
         */
        private void findViewById(ViewHolder holder, View convertView) {
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            //人员头像
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            //人员名字
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);

            holder.mRlLayout = convertView.findViewById(R.id.rl_layout);

            // 标题
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);

            // 内容区域
            holder.mContentLayout = convertView.findViewById(R.id.content_layout);

            // 会议主题
            holder.mSubject = (TextView) convertView.findViewById(R.id.subject);

            // 时间
            holder.mTime = (TextView) convertView.findViewById(R.id.time);

            // 创建人
            holder.mCreator = (TextView) convertView.findViewById(R.id.creator);

            // 会议号
            holder.mNumber = (TextView) convertView.findViewById(R.id.number);

            // 已未读标签
            holder.mReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);

            //外部联系人标签
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

            // 类型图标
            holder.mIcon = (ImageView) convertView.findViewById(R.id.img);
        }
    }
}
