/*
 * Builds or rebinds the list row for an incoming audio service message, reading its duration from
 * the audio sub-payload. A new row is inflated and its views are cached in a ViewHolder stored as
 * the view's tag. A recycled row gets that tag back and has its per-message state reset before
 * binding. The row plays an animation when the player reports this message as current, and sizes
 * the bubble by duration through getLength. It also requests the attachment download when no local
 * file is recorded, showing progress until one is.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AudioServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.util.PlayerManager;

/**
 * 功能：语音类型
 */
public class ComingSrvMsgAudioProvider implements IViewProvider {

    /**
     * Caches the audio row's child views so a recycled row skips findViewById; only getItemView
     * creates it, through the private constructor.
     */
    public class ViewHolder extends SessionViewHolder {
        public ImageView recordPic = null;
        public TextView duration = null;
        public ImageView recordReadFlags = null;
        /**
         * The voice bubble, whose width follows the duration and which carries the click and
         * long-click listeners.
         */
        public View mLayoutTansRecord;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View viewHolder, int position, SessionItemEntity sessionEntity, MessageCallBack callBack) {
        MessageBean msg = sessionEntity.getMessage();
        ServiceMessageJex msgJex = (ServiceMessageJex) sessionEntity.getMessageJex();

        AudioServiceMessageSubJex subJex = (AudioServiceMessageSubJex) msgJex.getSubJex();

        String sessionId = sessionEntity.getSessionId();

        final MessageBx record = new MessageBx();
        record.setSessionId(sessionId);
        record.setMessageBean(msg);

        ViewHolder holder;
        if (viewHolder == null) {
            holder = new ViewHolder();
            viewHolder = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_audio, null);
            holder.tvSendTime = viewHolder.findViewById(R.id.tv_send_time);

            // 头像
            holder.headView = viewHolder.findViewById(R.id.user_head_layout);
            holder.mLayoutTansRecord = viewHolder.findViewById(R.id.record);
            holder.progress = viewHolder.findViewById(R.id.send_record_progress);
            holder.recordPic = viewHolder.findViewById(R.id.record_pic);
            holder.duration = viewHolder.findViewById(R.id.record_duration);
            holder.recordReadFlags = viewHolder.findViewById(R.id.read_flags);
            viewHolder.setTag(holder);
        } else {
            holder = (ViewHolder) viewHolder.getTag();
            // Hidden on reuse because it is only made visible again below when the new message has
            // a positive duration; otherwise the previous row's duration would stay on screen.
            holder.duration.setVisibility(View.GONE);
        }

        // Reset first; the download check near the end turns it back on only while the file is
        // missing.
        holder.progress.setVisibility(View.GONE);

        long videoTime = 0;
        // The background is replaced on every bind, so a recycled row that was animating for
        // another message falls back to the static icon.
        if (PlayerManager.getManager().isCurrentAudioPlaying(msg.getMsgId())) {
            holder.recordPic.setBackgroundResource(R.drawable.listen_voice_resource);
            final AnimationDrawable animVoice = (AnimationDrawable) holder.recordPic.getBackground();
            animVoice.start();
        } else {
            holder.recordPic.setBackgroundResource(R.drawable.snim_play_sound_normal);
        }
        // A duration that is not positive leaves videoTime at 0, which keeps the label hidden and
        // gives the bubble its base width.
        if (subJex.getDuration() > 0) {
            videoTime = subJex.getDuration();
        }

        if (videoTime > 0) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(String.valueOf(videoTime) + "''");
        }
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mLayoutTansRecord.getLayoutParams();
        param.width = getLength(context, videoTime);
        // This click listener also receives the holder; the long-click listener does not.
        holder.mLayoutTansRecord.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionEntity, holder));
        holder.mLayoutTansRecord.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));

        // Progress stays visible while no downloaded file is recorded for the object id. A
        // download is requested only when the callback has no download entry for this message, so
        // rebinding mid-download does not start another.
        if (FileDownloadStorage.getDownloadFile(msgJex.getObjectId()) == null) {
            if (callBack.getDownloadDataEntity(msg) == null) {
                SessionTools.downloadAttachment(context, sessionId, msg);
            }
            holder.progress.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    /**
     * Width in pixels: the base is 210 on screens at least 720 pixels wide and 105 otherwise. Up
     * to 10 seconds gives the base; each further 50 seconds adds 210, with truncating long
     * division. E.g. 35 s on a 1080-pixel screen gives 210 + 25*210/50 = 315.
     */
    private int getLength(Context context, long time) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width;
        if (dm.widthPixels >= 720) {
            width = 210;
        } else {
            width = 105;
        }
        if (time <= 10) {
            return width;
        }
        return (int) (width + (time - 10) * 210 / 50);
    }
}
