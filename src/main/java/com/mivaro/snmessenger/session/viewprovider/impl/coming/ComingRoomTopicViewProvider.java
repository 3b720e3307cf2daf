/*
 * Renders an incoming room-topic message as a list row, choosing the layout by whether the
 * callback reports a room-topic session. Outside such a session the row shows the topic name
 * inside a format string, the message text and a reply control. Inside one it falls back to a
 * plain text bubble with only the message text. Both paths reuse the holder kept as the view's
 * tag, build spans through WrapSpannableString and pass them through EmojiSwitcher. Both end with
 * the same unread flag and long-click listener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * Holds no fields, so one instance can bind any number of rows.
 */
public class ComingRoomTopicViewProvider implements IViewProvider{


    @Override
    public View getItemView(final Context pContext,
                            View convertView,
                            int pos,
                            SessionItemEntity msg,
                            final MessageCallBack messageCallBack) {
        final MessageBean message = msg.getMessage();
        ViewHolder holder;
        // In either branch a reused view is cast straight to this class's ViewHolder, so it must
        // have been produced by this provider.
        if(!messageCallBack.isRoomTopicSession()) {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();

                // Child lookups run only when a row is inflated; later binds use the views cached
                // in the holder.
                convertView = LayoutInflater.from(pContext)
                        .inflate(R.layout.chat_list_left_item_room_topic_text, null);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
                holder.headView = ((CommonHeadView) convertView.findViewById(R.id.user_head_layout));
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.tvContentLayout = convertView.findViewById(R.id.room_topic_area);
                holder.tvContent = (TextView) convertView.findViewById(R.id.topic_name);
                holder.mRoomTopicText = (TextView) convertView.findViewById(R.id.room_topic_text);
                holder.mReplyTopicText = (TextView) convertView.findViewById(R.id.reply);
                holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
                holder.nameLayout = convertView.findViewById(R.id.name_layout);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.attentionLabel = convertView.findViewById(R.id.attention_label);
                holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

                convertView.setTag(holder);
            }
            // Visibility is set on every bind, not just at inflation, so a reused row always shows
            // portrait, content and time.
            holder.headView.setPortraitVisibility(View.VISIBLE);


            holder.tvContentLayout.setVisibility(View.VISIBLE);
            holder.tvSendTime.setVisibility(View.VISIBLE);


            //文本内容
            int color = holder.mRoomTopicText.getLinkTextColors().getColorForState(holder.mRoomTopicText.getDrawableState(), 0);
            // The colour read just above is the text view's link colour for its current drawable
            // state, or 0 when the colour list has no match, so the spans built here follow that
            // view's link styling.
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(pContext);
            wrapSpannableString.setContent(message.getMessage());
            wrapSpannableString.setRoomJid(msg.getSessionId());
            wrapSpannableString.setSpannableColor(color);
            SpannableString spannableMessage = wrapSpannableString.getAtSpannableString();

            //主题内容
            int color1 = holder.tvContent.getLinkTextColors().getColorForState(holder.tvContent.getDrawableState(), 0);
            // Same span building as above, applied to the topic name with the topic view's own
            // link colour.
            WrapSpannableString wrapSpannableString1 = new WrapSpannableString();
            wrapSpannableString1.setActivity(pContext);
            wrapSpannableString1.setContent(msg.getMessage().getTopicName());
            wrapSpannableString1.setRoomJid(msg.getSessionId());
            wrapSpannableString1.setSpannableColor(color1);
            SpannableString spannableMessageTopic = wrapSpannableString1.getAtSpannableString();

            CharSequence topicText = EmojiSwitcher.replaceTextWithGif(spannableMessageTopic, holder.tvContent);
            // The format is filled with the object replacement character U+FFFC instead of the
            // topic, because string formatting would drop its spans; the marker is then found and
            // replaced by the spanned text.
            String topicFormat = pContext.getResources().getString(R.string.room_topic_message_format, "\uFFFC");
            int topicStart = topicFormat.indexOf('\uFFFC');
            SpannableStringBuilder topicBuilder = new SpannableStringBuilder(topicFormat);
            // Example: with the marker at index 5, replace(5, 6, topicText) swaps that one
            // character for the whole styled topic. A resource without a placeholder gives -1 and
            // shows the format text alone; a null topic becomes empty.
            if (topicStart >= 0) {
                topicBuilder.replace(topicStart, topicStart + 1, topicText == null ? "" : topicText);
            }
            holder.tvContent.setText(topicBuilder);

            holder.mRoomTopicText.setText(EmojiSwitcher.replaceTextWithGif(spannableMessage, holder.mRoomTopicText));

            // A fresh listener on each bind makes a reused row reply with its current message's
            // topic id and name.
            holder.mReplyTopicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    messageCallBack.replyRoomTopic(message.getTopicId(), message.getTopicName());
                }
            });

            //文本区域点击
            holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(pContext, messageCallBack, msg));
        }else{
            //默认按文本方式展示
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();

                // This text layout binds only part of the holder: tvContent and mReplyTopicText
                // stay null, and mRoomTopicText refers to the tv_chat_content view.
                convertView = LayoutInflater.from(pContext)
                        .inflate(R.layout.chat_list_left_item_text, null);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
                holder.headView = ((CommonHeadView) convertView.findViewById(R.id.user_head_layout));
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.tvContentLayout = convertView.findViewById(R.id.text_area);
                holder.mRoomTopicText = (TextView) convertView.findViewById(R.id.tv_chat_content);
                holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
                holder.nameLayout = convertView.findViewById(R.id.name_layout);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.attentionLabel = convertView.findViewById(R.id.attention_label);

                convertView.setTag(holder);
            }
            holder.headView.setPortraitVisibility(View.VISIBLE);


            holder.tvContentLayout.setVisibility(View.VISIBLE);
            holder.tvSendTime.setVisibility(View.VISIBLE);


            //文本内容
            int color = holder.mRoomTopicText.getLinkTextColors().getColorForState(holder.mRoomTopicText.getDrawableState(), 0);
            // Same span and emoji pass as the topic layout's message text, but no click listener
            // is set on the content area.
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(pContext);
            wrapSpannableString.setContent(message.getMessage());
            wrapSpannableString.setRoomJid(msg.getSessionId());
            wrapSpannableString.setSpannableColor(color);
            SpannableString spannableMessage = wrapSpannableString.getAtSpannableString();
            holder.mRoomTopicText.setText(EmojiSwitcher.replaceTextWithGif(spannableMessage, holder.mRoomTopicText));
        }

        // Shared by both layouts: the unread marker is visible until the message is read, then
        // GONE.
        holder.recordReadFlags.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);

        //点击事件
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(pContext, msg, messageCallBack));
        return convertView;
    }

    /**
     * Cached as the row's tag; adds the content views this provider writes to the fields from
     * SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView mRoomTopicText;
        public TextView tvContent;
        public View tvContentLayout;
        public TextView mReplyTopicText;
        public ImageView recordReadFlags;

        private ViewHolder() {
        }
    }

}
