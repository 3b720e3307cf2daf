/*
 * Binds a received live-broadcast invitation into a chat list row. The layout is inflated once per
 * recycled view, and its child views are cached in a ViewHolder stored as the view's tag. On every
 * call they are refilled from the VideoConferenceLiveInviteMessageJex carried by the
 * SessionItemEntity. The creator's portrait is looked up in SmallStaffCache and loaded through
 * PictureDisplayer, and the texts show the creator name, subject and formatted start time. The
 * go-live button builds an Intent with the room id for MeetingTools.enterMeetingRoom, and a long
 * press on the content area goes to MessageLongClickListener with the supplied MessageCallBack.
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

import com.mivaro.imengine.entity.tcp.ext.VideoConferenceLiveInviteMessageJex;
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
 * 接收直播邀请消息
 */
public class ComingVideoConferenceLiveInviteViewProvider implements IViewProvider{


    @Override
    public View getItemView(final Context context, View convertView, final int position, SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
        // Declared as the base SessionViewHolder so tvSendTime can be set directly; every field
        // specific to this row is reached through a cast to the inner ViewHolder.
        SessionViewHolder holder = null;
        // The cast throws ClassCastException if the entity carries any other payload type; it is
        // final so the go-live click listener can capture it.
        final VideoConferenceLiveInviteMessageJex messageJex = (VideoConferenceLiveInviteMessageJex)sessionItemEntity
                .getMessageJex();

        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and each child is looked up once; keeping them in the tag lets later binds skip
        // findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_item_live_notify, null);
            holder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_send_time);
            ((ViewHolder)holder).llContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
            ((ViewHolder)holder).memberPortrait = (CircleView) convertView.findViewById(R.id.user_head_layout);

            ((ViewHolder)holder).tvHint = (TextView) convertView
                    .findViewById(R.id.tv_hint);
            ((ViewHolder)holder).tvSubject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            ((ViewHolder)holder).tvDate = (TextView) convertView
                    .findViewById(R.id.tv_date);
            ((ViewHolder)holder).tvCreator = (TextView) convertView
                    .findViewById(R.id.tv_creator);
            ((ViewHolder)holder).tvRoomNumber = (TextView) convertView
                    .findViewById(R.id.tv_roomNumber);
            ((ViewHolder)holder).btnGoLive = (TextView) convertView
                    .findViewById(R.id.tv_go_live);
            convertView.setTag(holder);
        } else {
            // A reused view carries the holder set when it was inflated, so the later casts to
            // ViewHolder hold only for views that came from this provider.
            holder = (SessionViewHolder) convertView.getTag();
        }

        // A creator missing from the cache, or one with an empty portrait id, leaves portraitId
        // empty and takes the default-portrait branch, which also clears any picture a recycled
        // row still shows.
        SmallStaffBean createBean = SmallStaffCache.get(messageJex.getCreator());
        String portraitId = "";
        if (createBean != null) {
            portraitId = createBean.getPortraitId();
        }
        // Loading and failure drawables are the same default portrait, so the placeholder looks
        // unchanged until the 120x120 thumbnail arrives or the load fails.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable loadingDrawable = context.getResources().getDrawable(
                    R.drawable.portrait_default);
            Drawable failureDrawable = context.getResources().getDrawable(
                    R.drawable.portrait_default);

            PictureDisplayer.displayPortrait(((ViewHolder)holder).memberPortrait, portraitId,
                    "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failureDrawable,
                    null);
        } else {
            ((ViewHolder)holder).memberPortrait
                    .setImageResource(R.drawable.portrait_default);
        }

        ((ViewHolder) holder).tvHint.setText(context.getString(
                R.string.format_invite_you_watch_live, messageJex.getCreatorName()));
        ((ViewHolder) holder).tvSubject.setText(messageJex.getSubject());

        // Builds the label from R.string.time, then ": ", then the start timestamp formatted as
        // yyyy/MM/dd HH:mm.
        StringBuffer timeBuffer = new StringBuffer(context.getString(R.string.time));
        ((ViewHolder)holder).tvDate.setText(timeBuffer.append(": ").append(SessionTool.formatTimestamp2Date(
                messageJex.getStartDate(), "yyyy/MM/dd HH:mm")).toString());

        // Same label-colon-value pattern for the creator line; the room number view is hidden for
        // this row on every bind.
        StringBuffer adminBuffer = new StringBuffer(context.getString(R.string.meeting_admin));
        ((ViewHolder)holder).tvCreator.setText(adminBuffer.append(": ").append(messageJex.getCreatorName()).toString());
        ((ViewHolder)holder).tvRoomNumber.setVisibility(View.GONE);

        ((ViewHolder)holder).llContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        ((ViewHolder)holder).btnGoLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Meeting type 1 and the room id are the only extras passed. Listeners are
                // replaced on each bind, so a recycled row opens the room of the message it
                // currently shows, not a previous one.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 1);
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, messageJex.getRoomId());
                MeetingTools.enterMeetingRoom(context, intent);

            }
        });
        return convertView;
    }

    /**
     * Non-static inner class with a private constructor, so only the provider creates holders; its
     * fields are filled only at inflation and then reused.
     */
    public class ViewHolder extends SessionViewHolder {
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
