/*
 * Renders the sender's own merged chat-history message as a title plus previews of at most four
 * bundled messages. Each preview is its own TextView showing the original sender name, emoji
 * images and @-mention spans. getItemView stores the payload in mJex before building previews, and
 * createChatHistoryTextView reads the session id from it, so the previews depend on that call
 * order. The provider instance keeps the payload of its latest bind.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ext.MergedMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

public class OutMergedViewProvider implements IViewProvider {
	/**
	 * Overwritten on every getItemView call before any preview is built. It is read by
	 * createChatHistoryTextView to resolve sender names.
	 */
	private MergedMessageJex mJex;
	
	public class ViewHolder extends SessionViewHolder{
		public View mLayoutMerged;
		public TextView mChatHistoryTitle;
		public LinearLayout mChatHistoryLayout;
		public ImageView recordReadFlags = null;

		private ViewHolder() {}
	}
	
	/**
	 * Builds one preview line. The body goes through WrapSpannableString to get @-mention spans
	 * tinted with the view's link colour, and is formatted with the sender name. It is then passed
	 * to EmojiSwitcher. Context.getString with format arguments returns plain text and loses the
	 * spans, so they are copied back from the mention string onto the final builder.
	 */
	private TextView createChatHistoryTextView(Context context, MessageEntity messageEntity) {
		MessageBean messageBean = messageEntity.getMessageBean();
		TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.merged_textview, null);
		// getColorForState returns the given default 0 when the current drawable state has no
		// matching colour.
		int colorForState = textView.getLinkTextColors().getColorForState(textView.getDrawableState(), 0);
		WrapSpannableString spannableString = new WrapSpannableString();
		spannableString.setActivity(context);
		spannableString.setContent(messageBean.getMessage());
		spannableString.setRoomJid(messageEntity.getSessionId());
		spannableString.setSpannableColor(colorForState);
		SpannableString atSpannableString = spannableString.getAtSpannableString();
		String aimedName = SessionTools.getMergedMessageSenderName(messageBean, mJex.getSessionId());
		String messageDigest = context.getString(R.string.chat_history_content, aimedName, atSpannableString);
		CharSequence content = EmojiSwitcher.replaceTextWithGif(messageDigest, textView);
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		// Each span is shifted by the offset where the body text is last found. For example, with
		// the body starting at 6 and a mention span at 0 to 4 in the body, the copy covers 6 to
		// 10. If the text is not found, the line keeps no mention spans.
		int start = builder.toString().lastIndexOf(atSpannableString.toString());
		if (start >= 0) {
			for (Object span : atSpannableString.getSpans(0, atSpannableString.length(), Object.class)) {
				builder.setSpan(span, start + atSpannableString.getSpanStart(span),
						start + atSpannableString.getSpanEnd(span), atSpannableString.getSpanFlags(span));
			}
		}
		textView.setText(builder);
		return textView;
	}

	@Override
	public View getItemView(Context context, View v, int position, final SessionItemEntity entity, MessageCallBack msgCallback) {
		View convertView = v;
		String sessionId = entity.getSessionId();
		mJex = (MergedMessageJex) entity.getMessageJex();
		MessageBean messageBean = entity.getMessage();
	    MessageBx mess = new MessageBx();
		mess.setSessionId(sessionId);
		mess.setMessageBean(messageBean);
		ViewHolder holder = null;
		// This layout uses no stubs, so a new row binds every holder field at once and a recycled
		// row simply reuses the tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.chat_list_right_item_merged, null);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.mLayoutMerged = convertView.findViewById(R.id.merged_area);
			holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
			holder.mChatHistoryTitle = (TextView) convertView.findViewById(R.id.chat_history_title);
			holder.mChatHistoryLayout = (LinearLayout) convertView.findViewById(R.id.chat_history_layout);
			holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
			holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mChatHistoryTitle.setText(mJex.getTitle());
		List<MessageEntity> messageEntities = mJex.getMessageEntities();
		// Removes previews from the previous bind before adding new ones. The i <= 3 bound allows
		// indices 0 to 3, so a bundle of ten messages shows four lines and a bundle of two shows
		// two.
		holder.mChatHistoryLayout.removeAllViews();
		for(int i = 0; i < messageEntities.size() && i <= 3; i++) {
			MessageEntity messageEntity = messageEntities.get(i);
			TextView textView = createChatHistoryTextView(context, messageEntity);
			holder.mChatHistoryLayout.addView(textView);
		}

		holder.mLayoutMerged.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
		holder.mLayoutMerged.setOnLongClickListener(new MessageLongClickListener(context, entity, msgCallback));

		// The progress bar is shown only while the message's seq is -1.
		holder.progress.setVisibility(-1L == messageBean.getSeq() ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
