/*
 * Builds the list row shown for a message type that has no dedicated display, using a fixed layout
 * with no per-message content.
 */
package com.mivaro.snmessenger.session.viewprovider.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 不支持消息的提示
 */
public class NonsupportMessageProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView, int position, SessionItemEntity data,
			 MessageCallBack mMessageCallBack) {
		SessionViewHolder viewHolder = null;
		// Only a fresh row is inflated and tagged with a holder; a recycled convertView is
		// returned unchanged, since nothing in the layout depends on the data.
		if (convertView == null) {
			convertView = (LayoutInflater.from(context).inflate(R.layout.chat_list_item_nonsupport, null));
			viewHolder = new SessionViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

}
