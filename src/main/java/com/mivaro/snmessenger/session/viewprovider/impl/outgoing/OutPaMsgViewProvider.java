/*
 * Builds the chat row for an outgoing contact-card message. getItemView binds the holder kept in
 * the row's tag, lets the adapter place the send time, and wires the card's click and long-click
 * listeners. It then fills the card's photo, name and ID from the message's vCard fields, and ends
 * with the adapter's photo and status handling.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.CheckVcardListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutPaMsgViewProvider implements IViewProvider {
	
	private final String tag = "OutPaMsgViewProvider";

	/**
	 * Binds an outgoing card message. A fresh row inflates the card layout and keeps its holder in
	 * the view tag; a recycled row reuses that holder.
	 */
	@Override
	public View getItemView(SessionActivity ctx, MultiAdapter adapter,
			View modifiedConvertView, LayoutInflater inflater, int position,
			MessageData messageData) {
		SessionViewHolder viewHolder = null;
		if(modifiedConvertView == null){
			viewHolder = new SessionViewHolder();
			modifiedConvertView = inflater.inflate(R.layout.chat_list_right_item_vcard, null);
			viewHolder.mFailSend = (IconText) modifiedConvertView.findViewById(R.id.send_fail);
			viewHolder.tvSendTime = (TextView) modifiedConvertView.findViewById(R.id.tv_send_time);
			viewHolder.headIcon = (CircleView) modifiedConvertView.findViewById(R.id.user_header);
			viewHolder.mLayoutTansVcard = modifiedConvertView.findViewById(R.id.vcard_show);
			viewHolder.progress2 = (ProgressBar) modifiedConvertView.findViewById(R.id.sending_progressbar);
			viewHolder.ampStatus = (TextView) modifiedConvertView.findViewById(R.id.tv_ampStatus);
			modifiedConvertView.setTag(viewHolder);
		}else{
			viewHolder = (SessionViewHolder) modifiedConvertView.getTag();
		}
		
		
		adapter.setmMapViewHolder2MsgId(viewHolder, messageData);
		adapter.viewShowTime(position, messageData, viewHolder);
		
		viewHolder.mFailSend.setVisibility(View.VISIBLE);
		viewHolder.mLayoutTansVcard.setVisibility(View.VISIBLE);
		// Listeners are recreated on every bind so they refer to this row's message rather than
		// the one a recycled row showed before.
		viewHolder.mLayoutTansVcard.setOnClickListener(new CheckVcardListener(messageData, ctx));
		viewHolder.mLayoutTansVcard.setOnLongClickListener(new TvContentListener(messageData, ctx));

		// The card's photo, name and ID views are not cached in the holder, so they are looked up
		// inside the card layout on every bind.
		ImageView iv = (ImageView)viewHolder.mLayoutTansVcard.findViewById(R.id.vcard_pic);
		String remotePath = messageData.getVCardPhotoUrl();
		// An empty photo URL shows the default portrait directly; otherwise the same default is
		// passed as both the loading and the error drawable, so a failed download looks the same
		// as a missing photo.
		if (!TextUtils.isEmpty(remotePath)) {
			Drawable loading = ctx.getResources().getDrawable(R.drawable.portrait_default);
			Drawable error = ctx.getResources().getDrawable(R.drawable.portrait_default);
			DownloadManager.displayPortrait(iv, remotePath, "permanent", loading, error, null);
		} else {
			iv.setImageResource(R.drawable.portrait_default);
		}
		
		TextView textName = (TextView) viewHolder.mLayoutTansVcard.findViewById(R.id.vcard_username);
		// Name and ID are set on every bind, even when the vCard field is empty, so a recycled
		// row's old text is always overwritten.
		textName.setText(messageData.getVCardPersonName());
		
		TextView textTel = (TextView) viewHolder.mLayoutTansVcard.findViewById(R.id.vcard_nikename);
		textTel.setText(messageData.getVCardPersonID());
		
		adapter.viewMyPhotoAndStatus(messageData, viewHolder, ctx);
		return modifiedConvertView;
	}

}
