/*
 * Builds the list row for an incoming service vCard message: a card with a title and a portrait,
 * plus an unread marker. A recycled row is reused through the ViewHolder kept in its tag;
 * otherwise the layout is inflated and its views are looked up once. Each call rebinds the click
 * and long-click listeners, the unread marker and the card contents, so nothing from a previous
 * message survives recycling.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceVcardMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSrvMsgVcardViewProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView, int position,
			SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
		ViewHolder viewHolder = null;
		View view = null;
		// Throws ClassCastException unless the message payload is a ServiceVcardMessageJex.
		ServiceVcardMessageJex messageJex = (ServiceVcardMessageJex) sessionItemEntity.getMessageJex();
		sessionItemEntity.getMessage();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_vcard_service, null);
			viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
			viewHolder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
        	viewHolder.mLayoutTansVcard = view.findViewById(R.id.vcard_show);
        	viewHolder.nameLayout = view.findViewById(R.id.name_layout);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
        	viewHolder.attentionLabel = view.findViewById(R.id.attention_label);
        	viewHolder.recordReadFlags = (ImageView) view.findViewById(R.id.read_flags);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// Forced visible on every bind, so a recycled row always shows the card.
		viewHolder.mLayoutTansVcard.setVisibility(View.VISIBLE);
		// Click handling comes from MessageClickListenerFactory, keyed on this session item.
		viewHolder.mLayoutTansVcard.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));
		viewHolder.mLayoutTansVcard.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
		// Unread messages show the marker; read ones hide it.
		viewHolder.recordReadFlags.setVisibility(sessionItemEntity.isRead()?View.GONE:View.VISIBLE);
        // The name and portrait views are looked up inside the card on every bind rather than
        // cached in the holder.
        final TextView tvName = (TextView) viewHolder.mLayoutTansVcard.findViewById(R.id.vcard_username);
        tvName.setText(messageJex.getTitle());
        CircleView cvPortrait = (CircleView) viewHolder.mLayoutTansVcard.findViewById(R.id.vcard_pic);

        String icon = messageJex.getPhoto();
        // With a photo, the portrait loads at 120x120 thumbnail size, with the default portrait as
        // both placeholder and failure image. With no photo, the default is set directly, so a
        // recycled row drops the previous picture.
        if (!TextUtils.isEmpty(icon)) {
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = defaultDrawable;
            PictureDisplayer.displayPortrait(cvPortrait, icon, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, failDrawable, null);
        } else {
        	cvPortrait.setImageResource(R.drawable.portrait_default);
        }
		return view;
	}

	public class ViewHolder extends SessionViewHolder{
        public View mLayoutTansVcard;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }
}
