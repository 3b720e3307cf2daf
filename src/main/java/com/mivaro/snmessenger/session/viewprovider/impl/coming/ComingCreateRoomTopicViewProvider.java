package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.CreateRoomTopicMessageJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutRoomTopicViewProvider;

/**
 * Renders an incoming notice that a room topic was created, with a reply action for that topic.
 */
public class ComingCreateRoomTopicViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, final int position,
                            final SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
        // This cast assumes the message extension is CreateRoomTopicMessageJex, and any other type
        // throws ClassCastException.
        final CreateRoomTopicMessageJex createRoomTopicMessageJex = (CreateRoomTopicMessageJex) sessionItemEntity.getMessageJex();
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_create_room_topic,null);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.headView = convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.tvContentLayout = convertView.findViewById(R.id.room_topic_area);
            holder.tvContent = convertView.findViewById(R.id.topic_name);
            holder.mReplyTopicText = convertView.findViewById(R.id.reply);
            holder.recordReadFlags = convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.outerLabel = convertView.findViewById(R.id.outer_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These are set on every bind, not only at inflation, so a recycled row shows them
        // whatever state it was left in.
        holder.headView.setPortraitVisibility(View.VISIBLE);
        holder.tvContentLayout.setVisibility(View.VISIBLE);
        holder.tvSendTime.setVisibility(View.VISIBLE);
        // The topic name goes through emoji replacement, then into the
        // create_room_topic_message_format string resource.
        CharSequence topicName = OutRoomTopicViewProvider.formatKeepingSpans(context, R.string.create_room_topic_message_format,
                EmojiSwitcher.replaceTextWithGif(createRoomTopicMessageJex.getName(),holder.tvContent));
        holder.tvContent.setText(topicName);

        // The listener is replaced on each bind, so the reply uses this row's topic id and name,
        // not those of a recycled row.
        holder.mReplyTopicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageCallBack.replyRoomTopic(createRoomTopicMessageJex.getId(),createRoomTopicMessageJex.getName());
            }
        });

        // The unread flag is visible until the item is marked read, and both branches are set
        // because the view is reused.
        if (sessionItemEntity.isRead()){
            holder.recordReadFlags.setVisibility(View.GONE);
        }else {
            holder.recordReadFlags.setVisibility(View.VISIBLE);
        }
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        // A tap on the topic area goes through the shared click factory. A long press opens the
        // message menu.
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallBack, sessionItemEntity));

        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;
        public ImageView recordReadFlags;
        public TextView mReplyTopicText;

        private ViewHolder() {
        }
    }
}
