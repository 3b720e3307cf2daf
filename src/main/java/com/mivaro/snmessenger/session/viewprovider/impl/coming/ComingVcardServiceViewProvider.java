/*
 * Binds an incoming service-number business card into a chat row. It shows the card title and
 * service photo parsed from the message by VCardServiceBody and marks unread cards. A tap opens
 * the service's detail screen, and long-press menus sit on the card and, in group chats, on the
 * avatar.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.VCardServiceBody;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.IconLongListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.listener.VcardServiceClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingVcardServiceViewProvider implements IViewProvider {

	private static final String TAG = ComingVcardServiceViewProvider.class.getSimpleName().toString();

	@Override
	public View getItemView(final SessionActivity ctx, MultiAdapter adapter, View modifiedConvertView,
			LayoutInflater inflater, int position, MessageData messageData) {

		String fridJid = messageData.getUser();
		final String senderName = messageData.getRoomSenderName();
		// For group chats the room sender's JID replaces getUser as the identity passed to the
		// avatar long press.
		if (messageData.isGroupChat()) {
			fridJid = messageData.getRoomSenderJid();
		}
		final SessionViewHolder viewHolder;

		// A convert view is reused without checking its layout; its tag is taken to be a
		// SessionViewHolder with the card fields filled.
		if (modifiedConvertView == null) {
			viewHolder = new SessionViewHolder();
			modifiedConvertView = inflater.inflate(R.layout.chat_list_left_item_vcard_service, null);

			viewHolder.tvSendTime = (TextView) modifiedConvertView.findViewById(R.id.tv_sendtime);
			viewHolder.headIcon = (CircleView) modifiedConvertView.findViewById(R.id.user_header);
			viewHolder.mLayoutTansVcard = modifiedConvertView.findViewById(R.id.vcard_show);
			viewHolder.nameOfGroupMember = (TextView) modifiedConvertView.findViewById(R.id.name);
			viewHolder.recordReadFlags = (ImageView) modifiedConvertView.findViewById(R.id.read_flags);
			modifiedConvertView.setTag(viewHolder);
		} else {
			viewHolder = (SessionViewHolder) modifiedConvertView.getTag();
		}
		// The background and visibility are reset on every bind, so a recycled row always shows
		// the incoming bubble.
		viewHolder.mLayoutTansVcard.setBackgroundResource(R.drawable.snim_dialogue_receive);

		if (messageData.isGroupChat()) {

			viewHolder.headIcon.setOnLongClickListener(new IconLongListener(fridJid, senderName, messageData
					.isOutgoingMessage(), ctx));
		}

		// Show the picture and text
		viewHolder.mLayoutTansVcard.setVisibility(View.VISIBLE);
		viewHolder.mLayoutTansVcard.setOnClickListener(new VcardServiceClickListener(messageData, ctx));
		viewHolder.mLayoutTansVcard.setOnLongClickListener(new TvContentListener(messageData, ctx));

		// The unread dot is shown for unread messages and hidden once read; it is set both ways so
		// recycled rows do not keep the old state.
		viewHolder.recordReadFlags.setVisibility(messageData.isRead() ? View.GONE : View.VISIBLE);

		// Parsed here separately from the click listener, which parses the body again when tapped.
		VCardServiceBody vcardService = VCardServiceBody.getBodyClass(messageData);

		((TextView) viewHolder.mLayoutTansVcard.findViewById(R.id.vcard_username)).setText(vcardService.title);
		CircleView iv = (CircleView) viewHolder.mLayoutTansVcard.findViewById(R.id.vcard_pic);

		// Show the service's photo
		if (!TextUtils.isEmpty(vcardService.photo)) {
			Drawable defaultDrawable = ctx.getResources().getDrawable(R.drawable.portrait_default);

			// The default portrait serves both as the placeholder while loading and as the image
			// shown when loading fails; an empty photo URL sets it directly.
			DownloadManager.displayPortrait(iv, vcardService.photo, "permanent", DownloadManager.PictureSize.THUM120X120,
					defaultDrawable, defaultDrawable, null);
		} else {
			iv.setImageResource(R.drawable.portrait_default);
		}

		return modifiedConvertView;
	}

}
