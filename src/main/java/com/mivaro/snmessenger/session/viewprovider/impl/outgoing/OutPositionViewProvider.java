/*
 * Builds the chat-list row for an outgoing location message: the address text under a map image,
 * with click and long-click listeners on the map. The row is inflated once and its views cached in
 * the ViewHolder tag. Each bind sets the address, the listeners and the sending spinner, which
 * shows only while the message sequence is -1.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.LocationMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutPositionViewProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView, int position,
			SessionItemEntity sessionItem, MessageCallBack messageCallBack) {
		final String sessionId = sessionItem.getSessionId();
		LocationMessageJex mLocateView = (LocationMessageJex) sessionItem.getMessageJex();
		final MessageBean messageBean = sessionItem.getMessage();
		final MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(messageBean);
		ViewHolder holder = null;
		// Only a fresh row inflates the layout; a recycled row reuses the holder stored in its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_locate, null);
			holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.mLayoutTansPic = convertView.findViewById(R.id.locate_show);
			holder.locateMap = (ImageView) convertView.findViewById(R.id.locate_map);
			holder.locateInfo = (TextView) convertView.findViewById(R.id.locate_info);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
			// The spinner starts visible on inflation, but the bind below always overwrites it
			// from the sequence.
			holder.progress.setVisibility(View.VISIBLE);
			holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.locateInfo.setText(mLocateView.getAddress());
		// Listeners are reset on each bind so that a recycled row acts on its current message
		// rather than an earlier one.
		holder.locateMap.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItem));
		holder.locateMap.setOnLongClickListener(new MessageLongClickListener(context, sessionItem, messageCallBack));
		holder.progress.setVisibility(-1L != messageBean.getSeq() ? View.GONE: View.VISIBLE);
		return convertView;
	}
	
	/**
	 * Adds the map area, address text and map image to the shared holder fields; the private
	 * constructor limits creation to this provider.
	 */
	public class ViewHolder extends SessionViewHolder {
		public View mLayoutTansPic;
		public TextView locateInfo;
		public ImageView locateMap;

		private ViewHolder() {}
	}
	
}
