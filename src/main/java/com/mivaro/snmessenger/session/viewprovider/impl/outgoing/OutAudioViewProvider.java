/*
 * Fills a chat list row for an outgoing voice message, reusing the row's ViewHolder from the view
 * tag when the list recycles it. Each call rebinds the voice widgets, because a recycled row still
 * shows the previous message. The play animation comes from PlayerManager, the bar width from the
 * duration and screen width, the status views from seq, and the transcript area from asrText or
 * AsrController. Last, if no local upload file still exists and the message has a url, it may
 * start an attachment download through SessionTools.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.ListenerFactory.TextDoubleClickListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.voice.AsrController;

import java.io.File;
import java.util.ArrayList;

public class OutAudioViewProvider implements IViewProvider {
    @Override
    public View getItemView(Context context, View convertView, int position,
            SessionItemEntity itemEntity, MessageCallBack messageCallBack) {
        String sessionId = itemEntity.getSessionId();
        AudioMessageJex messageJex = (AudioMessageJex) itemEntity.getMessageJex();
        MessageBean message = itemEntity.getMessage();
        long seq = message.getSeq();
        MessageBx bx = new MessageBx();
        bx.setSessionId(sessionId);
        bx.setMessageBean(message);
        ViewHolder viewHolder;
        String asrText = itemEntity.getAsrText();
        // Views are looked up only on first inflation; the holder caches them in the tag so later
        // binds of a recycled row skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_audio, null);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.mLayoutTansRecord = convertView.findViewById(R.id.record);
            viewHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            viewHolder.recordPic = (ImageView) convertView.findViewById(R.id.record_pic);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.send_record_progress);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.record_duration);
            viewHolder.tvDownloadUploadPercent = convertView.findViewById(R.id.tv_percent);
            viewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            viewHolder.tvContentLayout = convertView.findViewById(R.id.text_area);
            viewHolder.voiceRecognizeProgress = convertView.findViewById(R.id.voice_recognize_progress);
            viewHolder.tvContent = convertView.findViewById(R.id.tv_chat_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The background is reset on every bind, so a recycled row that last showed a playing
        // message drops its animation unless this message id is the one now playing.
        if (PlayerManager.getManager().isCurrentAudioPlaying(message.getMsgId())) {
            viewHolder.recordPic.setBackgroundResource(R.drawable.listen_voice_resource);
            // The cast holds only while listen_voice_resource is an animation-list drawable; any
            // other drawable type throws ClassCastException here.
            AnimationDrawable ad = (AnimationDrawable) viewHolder.recordPic.getBackground();
            ad.start();
        } else {
            viewHolder.recordPic.setBackgroundResource(R.drawable.snim_play_sound_normal);
        }

        viewHolder.mLayoutTansRecord.setVisibility(View.VISIBLE);

        // 录音条基础宽度：屏幕宽度>=720 时为 210，否则为 105
        long duration = messageJex.getDuration();
        int recordViewWidth;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Widths are raw pixels set straight on the layout params: a 1080-pixel-wide screen gets a
        // 210-pixel base bar, a 480-pixel screen gets 105.
        if (dm.widthPixels >= 720) {
            recordViewWidth = 210;
        } else {
            recordViewWidth = 105;
        }
        // Worked case: 30 seconds gives (30 - 10) * 210 / 50 = 84, so 294 pixels on a wide screen,
        // and 60 seconds adds 210. The long product is truncated, so 11 seconds adds only 4. The
        // extra ignores screen width, so narrow screens grow by the same amount.
        if (duration > 10) {
            // 超过 10 秒的部分按比例加宽录音条
            int perVoicePlayButtonWidth = (int) ((duration - 10) * 210 / 50);
            recordViewWidth += perVoicePlayButtonWidth;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mLayoutTansRecord
                .getLayoutParams();
        // The params object is changed in place; the width is written on each bind because a
        // recycled row keeps the width of its last message.
        layoutParams.width = recordViewWidth;
        // All four status views start visible here; the seq branch below then hides the ones that
        // do not apply.
        viewHolder.failSend.setVisibility(View.VISIBLE);
        viewHolder.recordPic.setVisibility(View.VISIBLE);
        viewHolder.progress.setVisibility(View.VISIBLE);
        viewHolder.duration.setVisibility(View.VISIBLE);

        // Both listeners are replaced on every bind so they act on this row's itemEntity rather
        // than the message a recycled row last showed.
        viewHolder.mLayoutTansRecord.setOnClickListener(MessageClickListenerFactory
                .getClickListener(context, messageCallBack, itemEntity, viewHolder));
        viewHolder.mLayoutTansRecord
                .setOnLongClickListener(new MessageLongClickListener(context, itemEntity, messageCallBack));
        // A duration of 7 shows 7''; zero or a negative value clears the text instead of showing
        // 0''.
        if (duration > 0) {
            viewHolder.duration.setText(duration + "''");
        } else {
            viewHolder.duration.setText(null);
        }

        // Among the status views, seq -2 leaves only the fail icon, seq -1 only the progress bar,
        // and any other seq only the duration label.
        if (-2L == seq) {
            viewHolder.duration.setVisibility(View.GONE);
            viewHolder.failSend.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.duration.setVisibility(View.GONE);
        } else if (-1L == seq) {
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.failSend.setVisibility(View.GONE);
            viewHolder.duration.setVisibility(View.GONE);
        } else {
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.failSend.setVisibility(View.GONE);
            viewHolder.duration.setVisibility(View.VISIBLE);
        }

        // Runs after the seq branch so it overrides it: with direction 1 and no file path the fail
        // icon is hidden even for seq -2.
        if (message.getDirection() == 1
                && itemEntity.getFilePath() == null) {
            viewHolder.failSend.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(asrText)) {
            WrapSpannableString mWrapSpannableString = new WrapSpannableString();
            mWrapSpannableString.setActivity(context);
            mWrapSpannableString.setContent(asrText);
            // The link color is read from tvContent's link color list for its current drawable
            // state, falling back to 0, and handed to the span builder.
            int spannableColor = viewHolder.tvContent.getLinkTextColors()
                    .getColorForState(viewHolder.tvContent.getDrawableState(), 0);
            mWrapSpannableString.setSpannableColor(spannableColor);
            SpannableString spannableString = mWrapSpannableString.getAtSpannableString();
            viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(spannableString);
            viewHolder.voiceRecognizeProgress.setVisibility(View.GONE);
            // The link movement method lets taps reach the spans; a TextDoubleClickListener is
            // installed as the touch listener, and the long-click listener is built with its extra
            // true flag for the transcript text.
            viewHolder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
            viewHolder.tvContent
                    .setOnTouchListener(new TextDoubleClickListener(context, itemEntity));
            viewHolder.tvContent.setOnLongClickListener(
                    new MessageLongClickListener(context, itemEntity, true, messageCallBack));
        } else {
            // With no transcript, the area shows only the recognition spinner while AsrController
            // reports it is listening for this message id; otherwise the whole area is hidden.
            if (AsrController.getInstance().isListening(message.getMsgId())) {
                viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.voiceRecognizeProgress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvContentLayout.setVisibility(View.GONE);
            }
        }
        // 本地上传的语音文件仍存在时直接返回，避免重复下载
        String localUploadPath = message.getLocalUploadPath();
        if (!TextUtils.isEmpty(localUploadPath)) {
            // Only the first entry of the parsed list is checked; if that file exists the row is
            // finished and no download is looked up.
            ArrayList<String> localPathList = CommonUtils
                    .getStringArrayListByListString(localUploadPath);
            if (localPathList != null && !localPathList.isEmpty()) {
                String audioFilePath = localPathList.get(0);
                File audioFile = new File(audioFilePath);
                if (audioFile.exists()) {
                    return convertView;
                }
            }
        }
        String url = messageJex.getUrl();
        // Without a url there is nothing to fetch, so the row returns with the status views as the
        // seq branch left them.
        if (TextUtils.isEmpty(url)) {
            return convertView;
        }
        Object downloader = FileDownloadStorage.getDownloadFile(url);
        // A download starts only when FileDownloadStorage has no entry for the url and the
        // callback has no download data for the message; the progress bar is shown whenever the
        // storage has no entry, even when no new download starts.
        if (null == downloader) {
            Object downloadDataEntity = messageCallBack
                    .getDownloadDataEntity(message);
            if (null == downloadDataEntity) {
                SessionTools.downloadAttachment(context, sessionId, message);
            }
            viewHolder.progress.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Inner, non-static holder, so each instance keeps a reference to its provider; the private
     * constructor leaves creation to getItemView.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public ImageView recordPic;
        public TextView duration;
        public View mLayoutTansRecord;
        public ImageView recordReadFlags;
        public View tvContentLayout;
        public ProgressBar voiceRecognizeProgress;

        private ViewHolder() {}
    }

}
