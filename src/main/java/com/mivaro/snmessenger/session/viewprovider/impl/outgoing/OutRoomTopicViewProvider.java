package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReadAtNumClickListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

/**
 * Renders an outgoing room-topic message: as a topic card with a reply button in ordinary chats,
 * or as plain text inside the topic session itself.
 */
public class OutRoomTopicViewProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
        final MessageBean message = sessionItemEntity.getMessage();
        ViewHolder holder;
        // The two branches inflate different layouts into the same holder type; a recycled row
        // must come from the same branch, or the fields this branch uses are null.
        if (!messageCallBack.isRoomTopicSession()) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.chat_list_right_item_room_topic, null);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
                holder.headView = (CommonHeadView) convertView
                        .findViewById(R.id.user_head_layout);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.tvContentLayout = convertView.findViewById(R.id.room_topic_area);
                holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
                holder.tvContent = (TextView) convertView.findViewById(R.id.topic_name);
                holder.mRoomTopicText = (TextView) convertView.findViewById(R.id.room_topic_text);
                holder.mReplyTopicText = (TextView) convertView.findViewById(R.id.reply);
                holder.readNum = (TextView) convertView.findViewById(R.id.tv_unread_num);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.headView.setPortraitVisibility(View.VISIBLE);
            holder.tvContentLayout.setVisibility(View.VISIBLE);
            holder.tvSendTime.setVisibility(View.VISIBLE);
            // Mention colour follows the link colour for the view's current state; 0 is used when
            // no colour matches that state.
            int highLightTextColor = holder.mRoomTopicText.getLinkTextColors().getColorForState(holder.mRoomTopicText.getDrawableState(), 0);
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(context);
            wrapSpannableString.setContent(message.getMessage());
            wrapSpannableString.setRoomJid(sessionItemEntity.getSessionId());
            wrapSpannableString.setSpannableColor(highLightTextColor);
            SpannableString spannableString = wrapSpannableString.getAtSpannableString();

            int textColorCanonical = holder.tvContent.getLinkTextColors().getColorForState(holder.tvContent.getDrawableState(), 0);
            WrapSpannableString wrapSpannableStringForTopicName = new WrapSpannableString();
            wrapSpannableStringForTopicName.setActivity(context);
            wrapSpannableStringForTopicName.setContent(message.getTopicName());
            wrapSpannableStringForTopicName.setRoomJid(sessionItemEntity.getSessionId());
            wrapSpannableStringForTopicName.setSpannableColor(textColorCanonical);
            SpannableString spannableStringForTopicName = wrapSpannableStringForTopicName.getAtSpannableString();

            // The topic name, with its mentions and emoji, is placed into a formatted string
            // resource rather than shown bare.
            holder.tvContent.setText(formatKeepingSpans(context, R.string.room_topic_message_format,
                    EmojiSwitcher.replaceTextWithGif(spannableStringForTopicName, holder.tvContent)));

            holder.mRoomTopicText.setText(EmojiSwitcher.replaceTextWithGif(spannableString, holder.mRoomTopicText));
            holder.mReplyTopicText.setOnClickListener(new View.OnClickListener() {
                // 回复功能
                @Override
                public void onClick(View v) {
                    // Replying passes both the topic id and its name back to the chat screen.
                    messageCallBack.replyRoomTopic(message.getTopicId(), message.getTopicName());
                }
            });

            holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory
                    .getClickListener(context, messageCallBack, sessionItemEntity));
        } else {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.chat_list_right_item_text, null);
                holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
                holder.headView = (CommonHeadView) convertView
                        .findViewById(R.id.user_head_layout);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                // In this layout the content area is itself the text view, so it is cast to
                // TextView below.
                holder.tvContentLayout = convertView.findViewById(R.id.tv_chat_content);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
                holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
                holder.readNum = (TextView) convertView.findViewById(R.id.tv_unread_num);
                holder.tvInvalidWordTips = (TextView) convertView.findViewById(R.id.invalid_word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.headView.setPortraitVisibility(View.VISIBLE);
            holder.tvContentLayout.setVisibility(View.VISIBLE);
            holder.tvSendTime.setVisibility(View.VISIBLE);
            // The colour is read from the same view that will show the text, because the content
            // area is the text view here.
            int textColorCanonical = ((TextView) holder.tvContentLayout).getLinkTextColors()
                .getColorForState(holder.tvContentLayout.getDrawableState(), 0);
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(context);
            wrapSpannableString.setContent(message.getMessage());
            wrapSpannableString.setRoomJid(sessionItemEntity.getSessionId());
            wrapSpannableString.setSpannableColor(textColorCanonical);
            SpannableString spannableString = wrapSpannableString.getAtSpannableString();

            ((TextView) holder.tvContentLayout).setText(
                    EmojiSwitcher.replaceTextWithGif(spannableString, (TextView) holder.tvContentLayout));
        }
        // 长按
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context,
                sessionItemEntity, messageCallBack));
        // Sequence numbers start at 1 once the server accepts the message; -1 marks a message
        // still being sent.
        long messageId = message.getSeq();
        // 是否需要显示被@的人数
        if (!TextUtils.isEmpty(message.getAtIds()) && messageId> 0) {
            int atReadCount = message.getAtReadCount();
            // Formats the count into the read_num string, e.g. 3 readers gives that string filled
            // with 3.
            holder.readNum.setText(String.format(context.getResources().getString(R.string.read_num),
                    atReadCount));
            holder.readNum.setVisibility(View.VISIBLE);
            holder.readNum.setOnClickListener(new ReadAtNumClickListener(context, sessionItemEntity));
        } else {
            holder.readNum.setVisibility(View.GONE);
        }

        // seq 为 -1 说明消息正在发送
        if (-1 != message.getSeq()) {
            holder.progress.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static CharSequence formatKeepingSpans(Context context, int resId, CharSequence arg) {
        String marker = "\u0000";
        String formatted = context.getResources().getString(resId, marker);
        int index = formatted.indexOf(marker);
        if (index < 0 || arg == null) {
            return context.getResources().getString(resId, arg);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(formatted);
        builder.replace(index, index + marker.length(), arg);
        return builder;
    }

    public class ViewHolder extends SessionViewHolder {

        public TextView tvContent;
        public View tvContentLayout;
        public TextView readNum;

        public TextView mRoomTopicText; // 显示的文本
        public TextView mReplyTopicText; // 回复

        private ViewHolder() {}
    }
}
