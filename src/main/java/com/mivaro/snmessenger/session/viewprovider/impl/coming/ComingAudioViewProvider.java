/*
 * Binds a received voice message into a reusable chat row. It inflates or reuses the left-side
 * audio layout, shows a play animation when this message is the one playing, sizes the voice
 * bubble by duration, and wires click and long-click handlers. Below the bubble it shows
 * recognized speech text, a recognition spinner, or nothing. It then checks local download storage
 * for the audio url and requests a download when no file is recorded. Each bind sets every
 * visibility it touches, because the holder may come from a recycled view that still shows another
 * message's state.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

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
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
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
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.voice.AsrController;

public class ComingAudioViewProvider implements IViewProvider {

	/**
	 * Returns the row view for one incoming audio item, reusing convertView and its tagged
	 * ViewHolder when given. A reused convertView must come from this provider, since its tag is
	 * cast to this ViewHolder.
	 */
	@Override
	public View getItemView(final Context context, View convertView,
			int position, final SessionItemEntity item, final MessageCallBack messageCallBack) {
		
		final String sessionId = item.getSessionId();
		// The item's extension is cast to AudioMessageJex, so this provider must only receive
		// voice messages.
		final AudioMessageJex messageJex = (AudioMessageJex)item.getMessageJex();
		final MessageBean messageBean = item.getMessage();
		
		final MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(messageBean);
		
		final ViewHolder viewHolder;
		// A null convertView means a fresh row: the layout is inflated once and every child lookup
		// is cached in the holder stored as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_audio, null);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.mLayoutTansRecord = convertView.findViewById(R.id.record);
			viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.send_record_progress);
			viewHolder.recordPic = (ImageView) convertView.findViewById(R.id.record_pic);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.record_duration);
			viewHolder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
			viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.attentionLabel = convertView.findViewById(R.id.attention_label);
			viewHolder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
			viewHolder.tvContentLayout = convertView.findViewById(R.id.text_area);
			viewHolder.voiceRecognizeProgress = (ProgressBar) convertView.findViewById(R.id.voice_recognize_progress);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The animated drawable is set as background and started only for the message the player
		// reports as current. Every other row gets the static icon, so a recycled view does not
		// keep animating.
		if(PlayerManager.getManager().isCurrentAudioPlaying(messageBean.getMsgId())){
			viewHolder.recordPic.setBackgroundResource(R.drawable.listen_voice_resource);
			AnimationDrawable frameAnimation = (AnimationDrawable) viewHolder.recordPic.getBackground();
			frameAnimation.start();
		}else{
			viewHolder.recordPic.setBackgroundResource(R.drawable.snim_play_sound_normal);
		}
		
		// Progress is hidden here and shown again at the end only when the audio file is missing.
		viewHolder.duration.setVisibility(View.VISIBLE);
		viewHolder.recordReadFlags.setVisibility(item.isRead()?View.GONE:View.VISIBLE);
		viewHolder.progress.setVisibility(View.GONE);
		viewHolder.mLayoutTansRecord.setVisibility(View.VISIBLE);
		long duration = messageJex.getDuration();
		// Durations above zero show as seconds with a '' mark, so 7 becomes 7''. Zero or negative
		// clears the text.
		if(duration > 0){
			viewHolder.duration.setText(duration + "''");
		} else {
			viewHolder.duration.setText(null);
		}
		
		// Base width in pixels is 105, or 210 on screens at least 720 pixels wide. Messages over
		// 10 seconds grow by 210/50 per extra second, using long integer division. On a 1080-pixel
		// screen a 30-second message gets 210 + (20*210)/50 = 210 + 84 = 294, and a 60-second one
		// gets 420.
		int width = 105;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if(dm.widthPixels >= 720) {
			width = 210;
		}
		if (duration > 10) {
			width = (int) (width + (duration - 10) * 210 / 50);
		}
		// The bubble's parameters are changed in place, and they must be RelativeLayout params or
		// the cast fails.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mLayoutTansRecord.getLayoutParams();
		layoutParams.width = width;

		// New listeners are attached on every bind, so a recycled row acts on the current item and
		// not on the one it showed before.
		viewHolder.mLayoutTansRecord.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallBack, item, viewHolder));
		viewHolder.mLayoutTansRecord.setOnLongClickListener(new MessageLongClickListener(context, item, messageCallBack));

		// Three states share the text area. Recognized text may be present, recognition may be
		// running for this message id, or neither holds, which hides the whole area.
		String asrText = item.getAsrText();
		if (!TextUtils.isEmpty(asrText)) {
			WrapSpannableString spannableString = new WrapSpannableString();
			spannableString.setActivity(context);
			spannableString.setContent(asrText);
			spannableString.setSpannableColor(viewHolder.tvContent.getHighlightColor());
			final SpannableString sstring = spannableString.getAtSpannableString();

			viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(sstring);
			viewHolder.voiceRecognizeProgress.setVisibility(View.GONE);
			viewHolder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
			viewHolder.tvContent.setOnTouchListener(new TextDoubleClickListener(context,item));
			// The extra true argument gives the recognized text its own long-click listener,
			// separate from the bubble's.
			viewHolder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, item, true, messageCallBack));
		} else if (AsrController.getInstance().isListening(messageBean.getMsgId())) {
			viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.voiceRecognizeProgress.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvContentLayout.setVisibility(View.GONE);
		}

		String url = messageJex.getUrl();

		// With no url there is nothing to look up or download, so the row returns with the
		// progress bar hidden.
		if(TextUtils.isEmpty(url)){
			return convertView;
		}
		
		FileDownloadBean filePath = FileDownloadStorage.getDownloadFile(url);
		
		// No stored download record for the url means the file is not local, and the spinner
		// shows. A download is requested only if the callback also holds no download data for this
		// message.
		if(filePath == null) {
			if(messageCallBack.getDownloadDataEntity(messageBean) == null) {
				SessionTools.downloadAttachment(context, sessionId, messageBean);
			}
			viewHolder.progress.setVisibility(View.VISIBLE);
		} 
		
		return convertView;
	}

	/**
	 * Holds the audio-specific child views on top of the common fields from SessionViewHolder. Its
	 * private constructor leaves creation to this provider.
	 */
	public class ViewHolder extends SessionViewHolder{
		public View mLayoutTansRecord;
		public TextView duration;
		public ImageView recordPic;
		public ImageView recordReadFlags;
		public View tvContentLayout;
		public TextView tvContent;
		public ProgressBar voiceRecognizeProgress;

		private ViewHolder() {}
	}

}
