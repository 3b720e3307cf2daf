/*
 * Builds or recycles the row for an outgoing mail card from a MailMessageJex. It shows the
 * subject, or a resource string when the subject is empty, and shows the digest only when it is
 * non-empty. It also shows the sender name and the send time formatted to seconds. The card body,
 * reply, reply-all and forward views each get a MailClickListener built from that message's own
 * link, and only the card body gets the long-click handler.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.MailMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.MailClickListener;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutMailViewProvider implements IViewProvider {
	/**
	 * Holds the mail card's views on top of the shared row fields; the holder is stored with
	 * setTag and fetched back when a row is recycled.
	 */
	public class ViewHolder extends SessionViewHolder {
		public TextView mailTitle;
		public TextView mailContent;
		public TextView senderName;
		public TextView sendTime;
		public LinearLayout mailLayout;
		public TextView reply;
		public TextView replyAll;
		public TextView forward;

		private ViewHolder() {
		}
	}

	@Override
	public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity,
			MessageCallBack messageCallback) {
		String sessionId = sessionItemEntity.getSessionId();
		MailMessageJex mailMessageJex = (MailMessageJex) sessionItemEntity.getMessageJex();
		MessageBean messageBean = sessionItemEntity.getMessage();
		MessageBx message = new MessageBx();
		message.setSessionId(sessionId);
		message.setMessageBean(messageBean);
		ViewHolder sessionViewHolder;
		if (convertView == null) {
			sessionViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_mail, null);
			sessionViewHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
			sessionViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			sessionViewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			sessionViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			sessionViewHolder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
			sessionViewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
			// 邮件卡片
			sessionViewHolder.mailLayout = (LinearLayout) convertView.findViewById(R.id.mail_show);
			sessionViewHolder.mailTitle = (TextView) convertView.findViewById(R.id.mail_title);
			sessionViewHolder.mailContent = (TextView) convertView.findViewById(R.id.mail_content);
			sessionViewHolder.senderName = (TextView) convertView.findViewById(R.id.mail_sender_name);
			sessionViewHolder.sendTime = (TextView) convertView.findViewById(R.id.mail_send_time);
			sessionViewHolder.reply = (TextView) convertView.findViewById(R.id.reply);
			sessionViewHolder.replyAll = (TextView) convertView.findViewById(R.id.replyall);
			sessionViewHolder.forward = (TextView) convertView.findViewById(R.id.forward);
			convertView.setTag(sessionViewHolder);
		} else {
			sessionViewHolder = (ViewHolder) convertView.getTag();
		}

		String mailTitle = mailMessageJex.getSubject();
		String mailContent = mailMessageJex.getMailDigest();
		// A null or empty subject is replaced with the no_tile string, so the title view is never
		// left blank.
		if (TextUtils.isEmpty(mailTitle)) {
			mailTitle = context.getResources().getString(R.string.no_tile);
		}
		sessionViewHolder.mailTitle.setText(mailTitle);
		// The digest view is made visible again explicitly, because a recycled row may have hidden
		// it for an earlier mail with no digest.
		if (TextUtils.isEmpty(mailContent)) {
			sessionViewHolder.mailContent.setVisibility(View.GONE);
		} else {
			sessionViewHolder.mailContent.setVisibility(View.VISIBLE);
			sessionViewHolder.mailContent.setText(mailContent);
		}
		sessionViewHolder.senderName.setText(mailMessageJex.getSenderName());
		// The send time is formatted with seconds, e.g. "yyyy-MM-dd HH:mm:ss", unlike the
		// minute-level times in the live invite card.
		sessionViewHolder.sendTime.setText(SessionTool.formatTimestamp2Date(mailMessageJex.getSendTime(),
				"yyyy-MM-dd HH:mm:ss"));// 日期格式化

		// 邮件查看、回复、回复全部、转发
		sessionViewHolder.mailLayout.setOnClickListener(new MailClickListener(context, mailMessageJex.getDetailMlink()));
		// Each action button gets its own listener holding the matching link from this message, so
		// rebinding a recycled row replaces all four targets.
		sessionViewHolder.reply.setOnClickListener(new MailClickListener(context, mailMessageJex.getReplyMlink()));
		sessionViewHolder.replyAll
				.setOnClickListener(new MailClickListener(context, mailMessageJex.getReplyAllMlink()));
		sessionViewHolder.forward.setOnClickListener(new MailClickListener(context, mailMessageJex.getForwardMlink()));
		// Only the card body takes a long click; the reply, reply-all and forward buttons respond
		// to plain clicks only.
		sessionViewHolder.mailLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity,
				messageCallback));
		return convertView;
	}

}
