/*
 * Binds an incoming chat system message in the left text layout, always labelled with the customer
 * service assistant name. The body goes through WrapSpannableString to build an at-mention span
 * string, with the session id passed as room id only for group chat sessions. EmojiSwitcher then
 * swaps emoji text for animated images. The unread dot follows the item's read state except in
 * VRoom sessions. Long-click and double-tap listeners are attached to both the text area and the
 * text itself.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.ListenerFactory.TextDoubleClickListener;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingChatSystemMessageViewProvider implements IViewProvider {

	/**
	 * Reuses the tagged ViewHolder or inflates the text layout, then rewrites every field it shows
	 * for this item.
	 */
	@Override
	public View getItemView(Context context, View convertView,
			int position, SessionItemEntity item, MessageCallBack messageCallBack) {
		
		String sessionId = item.getSessionId();
		MessageBean messageBean = item.getMessage();
		
		MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(messageBean);
		
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_text, null);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.tvContentLayout = convertView.findViewById(R.id.text_area);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
			// This is the same user_head_layout view as headView, kept again with the
			// RelativeLayout type.
			viewHolder.rlUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.user_head_layout);
			viewHolder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
			viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.attentionLabel = convertView.findViewById(R.id.attention_label);
			viewHolder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// These are forced visible on every bind, so a recycled row that had them hidden shows
		// them again.
		viewHolder.rlUserHeadLayout.setVisibility(View.VISIBLE);
		viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
		viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		
		WrapSpannableString spannableString = new WrapSpannableString();
		spannableString.setActivity(context);
		spannableString.setContent(messageBean.getMsgBody());
		// For non-group sessions the room jid is null.
		spannableString.setRoomJid(ProtocolUtils.isGroupChatSession(sessionId)? sessionId:null);
		// The span color is taken from the text view's own highlight color.
		spannableString.setSpannableColor(viewHolder.tvContent.getHighlightColor());
		final SpannableString sstring = spannableString.getAtSpannableString();
		
		viewHolder.name.setVisibility(View.VISIBLE);
		viewHolder.name.setText(R.string.customer_service_assistant);
		
		// Emoji replacement runs on the already spanned string, after the mention spans are built.
		viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(sstring, viewHolder.tvContent));
		if (ProtocolUtils.isVRoomSession(sessionId))//VRoom 聊天内容不显示左上角小红点
		{
			viewHolder.recordReadFlags.setVisibility(View.GONE);
		}else{
			viewHolder.recordReadFlags.setVisibility(item.isRead()?View.GONE:View.VISIBLE);
		}

		// The same kinds of listener go on both the area and the text view, so a press on the area
		// outside the text and a press on the text itself both reach the item's handlers.
		viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, item, messageCallBack));
		viewHolder.tvContentLayout.setOnTouchListener(new TextDoubleClickListener(context,item));
		// The local link movement method lets the spans in the text receive taps.
		viewHolder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
		viewHolder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, item, messageCallBack));
		viewHolder.tvContent.setOnTouchListener(new TextDoubleClickListener(context,item));
		
		return convertView;
	}
	
	/**
	 * Keeps the text area, text view, head layout and unread dot along with the common fields.
	 */
	public class ViewHolder extends SessionViewHolder{
		public RelativeLayout rlUserHeadLayout;
		public View tvContentLayout;
		public TextView tvContent;
		public ImageView recordReadFlags;

		private ViewHolder() {}
	}

}
