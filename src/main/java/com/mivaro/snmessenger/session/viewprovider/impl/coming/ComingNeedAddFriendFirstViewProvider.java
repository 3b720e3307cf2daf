/*
 * Renders a centred reminder row for an incoming clickable-text system message. When the message
 * marks a clickable range, that range is drawn in the link colour without underline, and tapping
 * it asks the callback to send a friend request to the message's sender.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ClickableTextMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingNeedAddFriendFirstViewProvider implements IViewProvider {

	/**
	 * Adds the reminder TextView to the shared row views; created only by this provider.
	 */
	public class ViewHolder extends SessionViewHolder {
		public TextView tvSendSystemMsg;

		private ViewHolder() {}
	}

	@Override
	public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity,
			final MessageCallBack messageCallBack) {
		ClickableTextMessageJex messageJex = (ClickableTextMessageJex) sessionItemEntity.getMessageJex();
		final MessageBean msg = sessionItemEntity.getMessage();
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_center_item_reminder, null);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.tvSendSystemMsg = (TextView) convertView.findViewById(R.id.tv_system_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the TextView's link colour for its current drawable state, defaulting to 0, so the
		// span matches link styling while updateDrawState drops the underline.
		final int color = holder.tvSendSystemMsg.getLinkTextColors().getColorForState(
				holder.tvSendSystemMsg.getDrawableState(), 0);

		SpannableString spans = new SpannableString(messageJex.getText());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(color);
			}

			@Override
			public void onClick(View widget) {
				// The request targets the sender of this row's message, captured as a final local.
				messageCallBack.addFriendRequest(msg.getSenderJid());
			}
		};

		// The span covers getSpanStart to getSpanEnd of the text, and the link movement method is
		// what lets taps reach the span. Non-clickable messages show plain text.
		if (messageJex.isClickable()) {
			spans.setSpan(clickableSpan, messageJex.getSpanStart(), messageJex.getSpanEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvSendSystemMsg.setMovementMethod(LinkMovementMethod.getInstance());
		}

		holder.tvSendSystemMsg.setText(spans);

		return convertView;
	}

}
