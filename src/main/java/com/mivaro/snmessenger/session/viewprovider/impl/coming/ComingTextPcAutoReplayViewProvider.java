/*
 * Binds an incoming auto-reply text message into a chat row. It converts the HTML body to plain
 * text, applies @-mention handling and emoji replacement, and attaches the button handled by
 * NoAutoReplyListener. It also sets long-press and double-tap listeners on the content and, in
 * group chats, an avatar long press. Messages from the special bean contact also get a click
 * listener on the content, chosen by a tag held in the message's cached-thumbnail field.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.AtSpannableString;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.ContentDoubleClick;
import com.mivaro.snmessenger.session.listener.IconLongListener;
import com.mivaro.snmessenger.session.listener.NoAutoReplyListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingTextPcAutoReplayViewProvider implements IViewProvider {

	@Override
	public View getItemView(final SessionActivity ctx, MultiAdapter adapter, View modifiedConvertView,
			LayoutInflater inflater, int position, final MessageData messageData) {

		String fridJid;
		final String senderName;
		final SessionViewHolder viewHolder;
		
		fridJid = messageData.getUser(); 
		senderName = messageData.getRoomSenderName();

		// In a group chat the room sender's JID replaces getUser for the avatar long press;
		// senderName is read before this and applies in both cases.
		if(messageData.isGroupChat()){
			fridJid = messageData.getRoomSenderJid();
		}
		// A non-null convert view is taken as one this provider inflated; its tag is cast to
		// SessionViewHolder without checking which layout it came from.
		if (modifiedConvertView == null) {
			viewHolder = new SessionViewHolder();
			modifiedConvertView = inflater.inflate(R.layout.chat_list_left_item_auto_reply, null);
			viewHolder.tvSendTime = (TextView) modifiedConvertView.findViewById(R.id.tv_sendtime);
			viewHolder.headIcon = (CircleView) modifiedConvertView.findViewById(R.id.user_header);
			viewHolder.noAutoReply = (Button) modifiedConvertView.findViewById(R.id.no_auto_reply);
			viewHolder.tvContent = (TextView) modifiedConvertView.findViewById(R.id.tv_chatcontent);
			viewHolder.nameOfGroupMember = (TextView) modifiedConvertView.findViewById(R.id.name);
			modifiedConvertView.setTag(viewHolder);
		} else {
			viewHolder = (SessionViewHolder) modifiedConvertView.getTag();
		}
		// Listeners are set on every bind so they refer to the message shown now, not the one a
		// recycled row last held.
		viewHolder.noAutoReply.setOnClickListener(new NoAutoReplyListener(viewHolder.noAutoReply, messageData));
		if (messageData.isGroupChat()) {
			viewHolder.headIcon
					.setOnLongClickListener(new IconLongListener(fridJid, senderName, messageData.isOutgoingMessage(), ctx));
		}
		String messageContent = MessageProcessor.html2Text(messageData.getMessageBody(), false);

		AtSpannableString atSpannableString = new AtSpannableString(ctx, messageContent);
		// Only the plain string of the mention span is kept, so any spans AtSpannableString adds
		// are dropped before emoji replacement builds the final text.
		String contentString = atSpannableString.getAtStringSpan().toString();

		viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(contentString, viewHolder.tvContent));
		viewHolder.tvContent.setOnLongClickListener(new TvContentListener(messageData,ctx));
		viewHolder.tvContent.setOnTouchListener(new ContentDoubleClick(messageData,ctx));
		
		String userJid = messageData.getUser();
		// The check uses the node part of the user JID. Only when it equals the special bean node
		// is the cached-thumbnail field read as one of three tags, "winner", "loser" or
		// "yearparty"; any other value sets no click listener.
		if(TextUtils.equals(StringUtils.parseName(userJid), SpecialContacts.BEAN_JID_NODE)){
			if(TextUtils.equals("winner", messageData.getImageThumbnailCached())){
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}else if(TextUtils.equals("loser", messageData.getImageThumbnailCached())){
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}else if(TextUtils.equals("yearparty", messageData.getImageThumbnailCached())){
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
		}

		return modifiedConvertView;
	}
}
