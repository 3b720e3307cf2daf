/*
 * Fills a chat list row for an outgoing message announcing a new room topic. The topic name, with
 * emoji turned into GIF spans, is put into a format string, and the reply control sends the
 * topic's id and name to the callback's replyRoomTopic. The bubble gets long-click and click
 * listeners, and the progress bar shows only while seq is -1.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.CreateRoomTopicMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 新建群聊话题消息视图提供者
 */
public class OutCreateRoomTopicViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity itemEntity,
            final MessageCallBack messageCallBack) {
        // jex is final because the reply listener reads its id and name.
        final CreateRoomTopicMessageJex jex = (CreateRoomTopicMessageJex) itemEntity.getMessageJex();
        final MessageBean message = itemEntity.getMessage();
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_create_room_topic, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContentLayout = convertView.findViewById(R.id.room_topic_area);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvContent = (TextView) convertView.findViewById(R.id.topic_name);
            holder.mReplyTopicText =  (TextView) convertView.findViewById(R.id.reply);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These three views are set visible on every bind, overwriting whatever visibility a
        // recycled row carried.
        holder.headView.setPortraitVisibility(View.VISIBLE);
        holder.tvContentLayout.setVisibility(View.VISIBLE);
        holder.tvSendTime.setVisibility(View.VISIBLE);
        // The spanned name goes through OutRoomTopicViewProvider.formatKeepingSpans rather than
        // String.format, which would turn a Spanned argument into plain text and lose the GIF
        // spans.
        holder.tvContent.setText(OutRoomTopicViewProvider.formatKeepingSpans(context, R.string.create_room_topic_message_format,
            EmojiSwitcher.replaceTextWithGif(jex.getName(), holder.tvContent)));
        // A new listener is set per bind so the reply targets this row's topic, not the topic a
        // recycled row showed before.
        holder.mReplyTopicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageCallBack.replyRoomTopic(jex.getId(), jex.getName());
            }
        });
        holder.tvContentLayout
            .setOnLongClickListener(new MessageLongClickListener(context, itemEntity, messageCallBack));
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallBack, itemEntity));
        // Only seq -1 shows the progress bar; any other seq hides it.
        holder.progress
            .setVisibility(-1L == message.getSeq() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Adds the topic name, the reply control and the bubble to the shared SessionViewHolder
     * fields.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public TextView mReplyTopicText;
        public View tvContentLayout;

        private ViewHolder() {}
    }
}
