/*
 * Builds the list row for an incoming service-number voice message. getView reuses or inflates the
 * row and its holder, then reads duration, size and file name from the entity's main bean and
 * copies them onto the MessageData. It sizes the bubble with getLength from that duration,
 * attaches click and long-press listeners, and starts a download through ImageSendRecv when there
 * is no cached audio Uri and the app reports a completed login.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.session.PicCallBack;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.RecordListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.util.ImageSendRecv;

public class ComingSrvMsgAudioProvider implements IServiceSubViewProvider {
    
    @Override
    public View getView(SessionActivity context, MultiAdapter adapter, View convertView,
            int pos, SrvMsgEntity srvMsg, MessageData data) {
        // A new row stores its child views in a SessionViewHolder set as the view's tag, so a
        // recycled row gets them back without calling findViewById again.
        SessionViewHolder viewHolder;
        
        if (null == convertView) {
            viewHolder = new SessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_audio, null);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
            viewHolder.mLayoutTansRecord = convertView.findViewById(R.id.record);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.send_record_progress);
            viewHolder.recordPic = (ImageView) convertView.findViewById(R.id.record_pic);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.record_duration);
            viewHolder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SessionViewHolder) convertView.getTag();
            // A recycled row is reset to hidden first, because duration and the unread flag are
            // shown again only when the new message has a positive duration.
            viewHolder.duration.setVisibility(View.GONE);
            viewHolder.recordReadFlags.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
            // Only the row at SessionTools.activedPosition gets the animated voice background,
            // which starts at once. Every other recycled row goes back to the static play icon, so
            // it does not keep the animation of a message shown there before.
            if (pos != SessionTools.activedPosition) {
                viewHolder.recordPic.setBackgroundResource(R.drawable.snim_play_sound_normal);
            } else {
                viewHolder.recordPic.setBackgroundResource(R.anim.listen_voice_resource);
                ((AnimationDrawable) viewHolder.recordPic.getBackground()).start();
            }
        }
        
        SrvMsgBean bean = srvMsg.getMainBean();
        // Duration and size stay 0 when the bean field is null. A string that is present but not
        // numeric makes Integer.parseInt throw NumberFormatException.
        int duration = 0;
        int fileSize = 0;
        if(bean.getDuration() != null){
            duration = Integer.parseInt(bean.getDuration());
        }
        
        if(bean.getFileSize() != null){
            fileSize = Integer.parseInt(bean.getFileSize());
        }
        
        String fileName = bean.getFileName();
        
        
        if(duration > 0){
            viewHolder.duration.setVisibility(View.VISIBLE);
            // The duration is shown as seconds followed by two single quotes, so 7 becomes 7''.
            // The unread flag is shown only while data.getIsPlayed() is false.
            viewHolder.duration.setText(String.valueOf(duration) + "''");
            viewHolder.recordReadFlags.setVisibility(data.getIsPlayed() ? View.GONE : View.VISIBLE);
        }
        
        // These attachment fields are set on the same MessageData object that RecordListener and
        // the download call below receive.
        data.setIsAttachment(true);
        data.setAttachmentFileName(fileName);
        data.setAttachmentSize(fileSize);
        data.setMediaDuration(duration);
        
        // The bubble's width comes from getLength and its height wraps the content. It is placed
        // to the right of the avatar and below the name view.
        RelativeLayout.LayoutParams recordParams = new RelativeLayout.LayoutParams(getLength(context, duration),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        recordParams.addRule(RelativeLayout.RIGHT_OF,R.id.user_header);
        recordParams.addRule(RelativeLayout.BELOW, R.id.name);
        // LayoutParams margins are in pixels, so this is 8 px at any screen density.
        recordParams.leftMargin = 8;

        viewHolder.mLayoutTansRecord.setLayoutParams(recordParams);
        viewHolder.mLayoutTansRecord
                .setOnClickListener(new RecordListener(data, pos, context));
        
        viewHolder.mLayoutTansRecord.setOnLongClickListener(new TvContentListener(data, context, bean));

        Uri mUri = data.getAttachmentCachedUri();
        if (mUri != null) { // 如果语音缓存Uri不为空,把进度条隐藏
            viewHolder.progress.setVisibility(View.GONE);
        } else {
        	// Without a cached Uri, the download starts only once login has succeeded. Otherwise
        	// nothing is fetched and the progress bar stays hidden.
        	if (SnApp.getApplication().isLoginOK()) {
                PicCallBack picCallback = new PicCallBack(context);
                ImageSendRecv.download(data, null, null, viewHolder, picCallback);
            }
        }
        
        
        return convertView;
    }
    
    /**
     * Returns the bubble width in pixels. The base is 210 on screens at least 720 px wide and 105
     * otherwise, plus 210/50 px for each second beyond 10, using integer division. For example,
     * 1080 px wide and 35 s gives 210 + 25*210/50 = 315, and 480 px wide and 12 s gives 105 +
     * 420/50 = 113. Any duration up to 10, including 0, gives the base alone, and there is no
     * upper bound.
     */
    private int getLength(Context context, int duration) {
        int length;
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        if (outMetrics.widthPixels >= 720) {
            length = 210;
        } else {
            length = 105;
        }

        if (duration > 10) {
            length += (duration - 10) * 210 / 50;
        }
        return length;
    }

}
