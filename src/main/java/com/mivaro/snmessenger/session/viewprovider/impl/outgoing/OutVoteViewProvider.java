/*
 * Builds the chat-list row for an outgoing vote message. The vote layout is inflated once per row,
 * and its child views are cached in a ViewHolder stored as the tag. Each call fills in the vote
 * title and initiator from the VoteMessageJex. Click and long-click handling on the vote area
 * comes from the shared session listeners, and a progress bar shows only while the message
 * sequence is -1.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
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

public class OutVoteViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack callback) {
        final String sessionId = entity.getSessionId();
        // Throws ClassCastException unless the entity carries a VoteMessageJex; the title and name
        // read below come from this object.
        VoteMessageJex voteMessage = (VoteMessageJex) entity.getMessageJex();
        MessageBean sessionMessage = entity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(sessionMessage);
        // ------------------------------组装会话数据------------------------------
        ViewHolder holder;
        // Views are inflated and looked up only when there is no row to reuse; a reused row's tag
        // must be this provider's ViewHolder for the cast to succeed.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_vote, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContentLayout = convertView.findViewById(R.id.vote_area);
            holder.tvContent = (TextView) convertView.findViewById(R.id.vote_title);
            holder.tvVoteInitiator = (TextView) convertView.findViewById(R.id.initiator);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.headView.setPortraitVisibility(View.VISIBLE);
        holder.tvContentLayout.setVisibility(View.VISIBLE);
        holder.tvSendTime.setVisibility(View.VISIBLE);
        // The title is passed through EmojiSwitcher along with the target TextView, and its
        // result, not the raw title, becomes the text.
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(voteMessage.getTitle(), holder.tvContent));
        // The initiator's name is the format argument of initiator_format.
        holder.tvVoteInitiator.setText(context.getResources().getString(R.string.initiator_format, voteMessage.getName()));
        // A View keeps one click listener and one long-click listener, so setting both on every
        // bind replaces those left from the entity this row showed before.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, callback));
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
        // A sequence of -1 shows the progress bar; any other value, for example 42, hides it.
        holder.progress.setVisibility(sessionMessage.getSeq() != -1l ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Adds the clickable vote area, title and initiator views to the fields inherited from
     * SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;
        public TextView tvVoteInitiator;

        private ViewHolder() {}
    }
}
