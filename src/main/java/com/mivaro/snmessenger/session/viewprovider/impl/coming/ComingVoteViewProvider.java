/*
 * Binds a received vote message into a chat list row: the vote title with emoji replaced, a line
 * naming the initiator, and an unread marker. Views are inflated once per recycled row and cached
 * in a ViewHolder set as the view's tag. Tapping the vote area goes to a listener from
 * MessageClickListenerFactory, and a long press goes to MessageLongClickListener with the supplied
 * callback.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.VoteMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingVoteViewProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView, int position,
			SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
		ViewHolder holder = null;
		String sessionId = sessionItemEntity.getSessionId();
		VoteMessageJex voteMessageJex = (VoteMessageJex) sessionItemEntity
				.getMessageJex();
		MessageBean message = sessionItemEntity.getMessage();
		MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(message);
		// Inflation and the findViewById lookups happen only when no view is recycled; the holder
		// is then reused through the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_vote, null);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView
					.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.tvContentLayout = convertView.findViewById(R.id.vote_area);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.vote_title);
			holder.recordReadFlags = (ImageView) convertView
					.findViewById(R.id.read_flags);
			holder.tvVoteInitiator = (TextView) convertView
					.findViewById(R.id.initiator);
			holder.nameLayout = convertView.findViewById(R.id.name_layout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.attentionLabel = convertView.findViewById(R.id.attention_label);
			holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Portrait, content area and send time are set visible on every bind, not only at
		// inflation, so a reused row shows them whatever state it carried.
		holder.headView.setPortraitVisibility(View.VISIBLE);
		holder.tvContentLayout.setVisibility(View.VISIBLE);
		holder.tvSendTime.setVisibility(View.VISIBLE);

		//解析文本中的emoji表情
		holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(voteMessageJex.getTitle(), holder.tvContent));
		// initiator_format receives the initiator name from the vote payload as its single
		// argument.
		holder.tvVoteInitiator
				.setText(context
						.getResources()
						.getString(R.string.initiator_format,
								voteMessageJex.getName()));
		// Unread messages show the read flag and read ones hide it; the choice is re-made on each
		// bind because rows are reused.
		holder.recordReadFlags
				.setVisibility(sessionItemEntity.isRead() ? View.GONE
						: View.VISIBLE);

		// Both listeners sit on the whole vote area and are replaced each bind, so they act on the
		// entity currently shown rather than a recycled one.
		holder.tvContentLayout
				.setOnLongClickListener(new MessageLongClickListener(context,
						sessionItemEntity, messageCallBack));
		holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory
				.getClickListener(context, sessionItemEntity));

		return convertView;
	}

	/**
	 * Private constructor in a non-static inner class, so only this provider creates holders.
	 */
	public class ViewHolder extends SessionViewHolder {
		public View tvContentLayout; //整个布局，用于设置长点击事件
		public TextView tvContent; //投票标题
		public TextView tvVoteInitiator; //投票发起人
		public ImageView recordReadFlags; //查阅标记

		private ViewHolder() {}
	}
}
