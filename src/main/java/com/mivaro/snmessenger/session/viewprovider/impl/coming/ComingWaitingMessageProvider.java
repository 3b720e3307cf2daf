/*
 * Shows a queue-waiting message row with a button to stop queueing and one to post a form. The
 * provider itself listens to both buttons and routes clicks to the MessageCallBack held in
 * mMessageCallBack. Because each getItemView call overwrites that field, clicks from any row go to
 * the callback of the latest bind.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingWaitingMessageProvider implements IViewProvider,
		View.OnClickListener {

	/**
	 * Shared by every row this provider binds; onClick reads it.
	 */
	public MessageCallBack mMessageCallBack;

	@Override
	public View getItemView(Context context, View convertView, int position,
			SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
		// Stored before anything else so the click handler and the isAgentForm check below use the
		// current callback.
		mMessageCallBack = messageCallBack;

		MessageBean message = sessionItemEntity.getMessage();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_item_waiting_message, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			viewHolder.messageView = (TextView) convertView
					.findViewById(R.id.message_view);
			viewHolder.stopQueueView = convertView.findViewById(R.id.stop_queue);
			viewHolder.stopQueueView.setOnClickListener(this);
			viewHolder.postFormView = convertView.findViewById(R.id.post_form);
			// isAgentForm is read only when a row is inflated; a recycled row keeps the form
			// button's listener or hidden state from that moment.
			if(mMessageCallBack.isAgentForm()){
				viewHolder.postFormView.setOnClickListener(this);
			}else{
				viewHolder.postFormView.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the message body is refreshed on rebind; the button setup stays as it was at
		// inflation.
		viewHolder.messageView.setText(message.getMsgBody());

		return convertView;
	}

	public class ViewHolder extends SessionViewHolder {
		public TextView messageView;
		public View postFormView;
		public View stopQueueView;

		private ViewHolder() {}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id match no case and do nothing.
		switch (v.getId()){
			case R.id.stop_queue:
				mMessageCallBack.exitWorkgroup();
				break;
			case R.id.post_form:
				mMessageCallBack.postAgentForm();
				break;
		}
	}
}
