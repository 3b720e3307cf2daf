/*
 * Renders an incoming merged chat-history message as a bubble with a title and up to four preview
 * lines. getItemView stores the creator session id from the merged message's extension in an
 * instance field, then calls createChatHistoryTextView for each preview entry. That helper reads
 * the field to resolve sender names, so the field must be set before the loop runs. Preview lines
 * are rebuilt on every bind, after the old children are removed from the reused layout.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ext.MergedMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

import java.util.List;

/**
 * Chat history (merged message) provider for the incoming side.
 *
 */

public class ComingMergedViewProvder implements IViewProvider {

    /**
     * Shared by every row this provider binds; it holds the value from the most recent getItemView
     * call.
     */
    private String mCreatorSessionId;

    /**
     * Builds one preview line from the sender name and the content, with mention spans and emoji.
     * Context.getString with format arguments turns the spannable content into plain text, so the
     * mention spans are copied back afterwards.
     */
    private TextView createChatHistoryTextView(Context context, MessageEntity data) {
        MessageBean messageBean = data.getMessageBean();
        TextView textView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.merged_textview, null);
        // The link color for the view's current drawable state, falling back to 0, becomes the
        // color of the mention spans.
        int tvColor = textView.getLinkTextColors().getColorForState(
                textView.getDrawableState(), 0);
        WrapSpannableString wrapAtStr = new WrapSpannableString();
        wrapAtStr.setActivity(context);
        wrapAtStr.setContent(messageBean.getMessage());
        wrapAtStr.setRoomJid(data.getSessionId());
        wrapAtStr.setSpannableColor(tvColor);
        SpannableString mAtSpannableString = wrapAtStr.getAtSpannableString();
        String richContent = context.getString(
                R.string.chat_history_content,
                SessionTools.getMergedMessageSenderName(messageBean, mCreatorSessionId),
                mAtSpannableString);
        CharSequence spannableStr = EmojiSwitcher.replaceTextWithGif(richContent, textView);
        SpannableStringBuilder builder = new SpannableStringBuilder(spannableStr);
        // lastIndexOf on the formatted, emoji-processed text finds where the content starts, and
        // each span is shifted by that offset. For example, with content "hi @Ann" found at index
        // 5, a span covering 3 to 7 in the content is set at 8 to 12. If the content text is not
        // found, start is -1 and no span is restored.
        int start = builder.toString().lastIndexOf(mAtSpannableString.toString());
        if (start >= 0) {
            for (Object span : mAtSpannableString.getSpans(0, mAtSpannableString.length(), Object.class)) {
                builder.setSpan(span, start + mAtSpannableString.getSpanStart(span),
                        start + mAtSpannableString.getSpanEnd(span), mAtSpannableString.getSpanFlags(span));
            }
        }
        textView.setText(builder);
        return textView;
    }

    @Override
    public View getItemView(Context context, View view, int position, SessionItemEntity itemEntity, MessageCallBack callBack) {
        String query = itemEntity.getSessionId();
        MergedMessageJex messageJex = (MergedMessageJex)itemEntity.getMessageJex();
        // Set before the preview loop, because createChatHistoryTextView reads it when naming each
        // sender.
        mCreatorSessionId = messageJex.getSessionId();
        MessageBean messageBean = itemEntity.getMessage();
        MessageBx bean = new MessageBx();
        bean.setSessionId(query);
        bean.setMessageBean(messageBean);
        ViewHolder holder;
        // Views are looked up only for a new row; a recycled row reuses the holder stored in its
        // tag.
        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_merged, null);
            holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView)view.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);

            holder.mLayoutMerged = view.findViewById(R.id.merged_area);


                holder.mChatHistoryTitle = (TextView) view.findViewById(R.id.chat_history_title);
                holder.mChatHistoryLayout = (LinearLayout) view
                        .findViewById(R.id.chat_history_layout);

            // add read flags
            holder.recordReadFlags = (ImageView) view.findViewById(R.id.read_flags);

            // name
            holder.nameLayout = view.findViewById(R.id.name_layout);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.attentionLabel = view.findViewById(R.id.attention_label);

            holder.outerLabel = (TextView)view.findViewById(R.id.outer_label);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mChatHistoryTitle.setText(messageJex.getTitle());

        List<MessageEntity> messageEntities = messageJex.getMessageEntities();
        // Clearing first keeps a recycled row from piling up preview lines from earlier messages.
        holder.mChatHistoryLayout.removeAllViews();

        // Both bounds apply, so at most four entries, indices 0 to 3, are shown: ten entries give
        // four lines, and two entries give two.
        for (int index = 0 ; ( index < messageEntities.size() ) && ( index <= 3 ); index++) {

            MessageEntity item = messageEntities.get(index);

            TextView textView = createChatHistoryTextView(context,item);

            holder.mChatHistoryLayout.addView(textView);

        }


        // Click and long press are attached to the whole merged area, not to individual preview
        // lines.
        holder.mLayoutMerged.setOnClickListener(MessageClickListenerFactory.getClickListener(context,itemEntity));
        holder.mLayoutMerged.setOnLongClickListener(new MessageLongClickListener(context, itemEntity,callBack));

        // The unread marker stays visible until the entity reports it read.
        holder.recordReadFlags.setVisibility(itemEntity.isRead() ? View.GONE : View.VISIBLE);

        return view;
    }

    public class ViewHolder extends SessionViewHolder{

        // 转发记录区域
        public View mLayoutMerged;

        // 对话内容的基布局
        public LinearLayout mChatHistoryLayout;

        // 对话内容的标题
        public TextView mChatHistoryTitle;

        // 已read or unread?
        public ImageView recordReadFlags;

        private ViewHolder() {}

    }
}
