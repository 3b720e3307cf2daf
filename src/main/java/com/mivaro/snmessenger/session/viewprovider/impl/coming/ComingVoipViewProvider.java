/*
 * Fills a received VoIP message row with a fixed notice. The layout is inflated once per recycled
 * view and its views are kept in a ViewHolder set as the tag. Each call writes the voip_cannot_use
 * string into the content view, whatever the VoipMessageJex holds.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.VoipMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class ComingVoipViewProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView, int position,
			SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
		ViewHolder holder = null;
		String sessionId = sessionItemEntity.getSessionId();
		VoipMessageJex voipJex = (VoipMessageJex)sessionItemEntity.getMessageJex();
		MessageBean message = sessionItemEntity.getMessage();
		MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(message);

		// Child views, including the call icon, are looked up only at inflation; a reused row
		// takes its holder back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_voip, null);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView
					.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.tvContentLayout = convertView.findViewById(R.id.text_area);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chat_content);
			holder.voipCallIcon = (IconText)convertView.findViewById(R.id.voip_call);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text is a string resource, so every row shows the same localized notice; the head
		// view, check box and call icon are not changed by this method.
		holder.tvContent.setText(R.string.voip_cannot_use);

		return convertView;
	}

	/**
	 * Private constructor inside a non-static inner class, so only the provider creates holders.
	 */
	public class ViewHolder extends SessionViewHolder {
		public View tvContentLayout;
		public TextView tvContent;
		public IconText voipCallIcon;

		private ViewHolder() {}
	}
}
