/*
 * Renders the row for an incoming mail notice. getItemView inflates or reuses the layout, then
 * shows the subject, or a fallback title when the subject is empty. It shows the digest only when
 * one exists, along with the sender name and the send time. Tapping the mail body or the reply,
 * reply-all and forward buttons opens the matching link from the mail payload through a
 * MailClickListener. Holding the body gives the shared message long-click handling.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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

public class ComingMailViewProvider implements IViewProvider {

    public class ViewHolder extends SessionViewHolder {
        public LinearLayout mailLayout;
        public TextView mailTitle;
        public TextView mailContent;
        public TextView senderName;
        public TextView sendTime;
        public TextView reply;
        public TextView replyAll;
        public TextView forward;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack messageCallBack) {

        String imUserId = entity.getSessionId();
        // Assumes the entity's payload is a MailMessageJex; any other type throws
        // ClassCastException.
        MailMessageJex mailMessageJex = (MailMessageJex) entity.getMessageJex();
        MessageBean messageBean = entity.getMessage();
        MessageBx msgBx = new MessageBx();
        msgBx.setSessionId(imUserId);
        msgBx.setMessageBean(messageBean);

        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, and the holder is stored as the view's tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_mail, null);

            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mailLayout = (LinearLayout) convertView.findViewById(R.id.mail_show);
            viewHolder.mailTitle = (TextView) convertView.findViewById(R.id.mail_title);
            viewHolder.mailContent = (TextView) convertView.findViewById(R.id.mail_content);
            viewHolder.senderName = (TextView) convertView.findViewById(R.id.mail_sender_name);
            viewHolder.sendTime = (TextView) convertView.findViewById(R.id.mail_send_time);
            viewHolder.reply = (TextView) convertView.findViewById(R.id.reply);
            viewHolder.replyAll = (TextView) convertView.findViewById(R.id.replyall);
            viewHolder.forward = (TextView) convertView.findViewById(R.id.forward);
            viewHolder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

            convertView.setTag(viewHolder);
        } else {
            // A reused row keeps its holder; the text, visibility and listeners below are set
            // again on every bind.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String subject = mailMessageJex.getSubject();
        String content = mailMessageJex.getMailDigest();
        // A null or empty subject shows the fallback title from the resources.
        String title = TextUtils.isEmpty(subject) ? context.getResources().getString(R.string.no_tile) : subject;

        viewHolder.mailTitle.setText(title);
        // Visibility is set in both branches, so a reused row does not keep a hidden or stale
        // digest.
        if (TextUtils.isEmpty(content)) {
            viewHolder.mailContent.setVisibility(View.GONE);
        } else {
            viewHolder.mailContent.setVisibility(View.VISIBLE);
            viewHolder.mailContent.setText(content);
        }
        viewHolder.senderName.setText(mailMessageJex.getSenderName());

        // The send time is shown to the second in year-month-day form.
        viewHolder.sendTime.setText(SessionTool.formatTimestamp2Date(mailMessageJex.getSendTime(), "yyyy-MM-dd HH:mm:ss"));

        // Each listener is built with its own link, so the body opens the detail view and each
        // button opens its own action.
        viewHolder.mailLayout.setOnClickListener(new MailClickListener(context, mailMessageJex.getDetailMlink()));
        viewHolder.reply.setOnClickListener(new MailClickListener(context, mailMessageJex.getReplyMlink()));
        viewHolder.replyAll.setOnClickListener(new MailClickListener(context, mailMessageJex.getReplyAllMlink()));
        viewHolder.forward.setOnClickListener(new MailClickListener(context, mailMessageJex.getForwardMlink()));
        viewHolder.mailLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        return convertView;
    }
}
