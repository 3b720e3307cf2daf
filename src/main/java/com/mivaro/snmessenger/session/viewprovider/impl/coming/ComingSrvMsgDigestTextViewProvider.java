/*
 * Binds an incoming text service message by showing its digest, with emoji codes turned into
 * images. Only the digest of the generic MessageSubJex is read, so no sub-type cast is needed. The
 * text and its area get long-click handling but no click listener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.MessageSubJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 功能：文本类型
 */
public class ComingSrvMsgDigestTextViewProvider implements IViewProvider {

    /**
     * Caches the text row's views, including the name, name layout and attention label fields
     * inherited from SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvTitle;
        public TextView tvContent;
        public View tvContentLayout;
        public ImageView tansfPic;
        public TextView tvAt;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View viewHolder, int position, SessionItemEntity sessionEntity, MessageCallBack callBack) {

        ServiceMessageJex msgJex = (ServiceMessageJex) sessionEntity.getMessageJex();
        // Kept as the base MessageSubJex because only getMessageDigest is used, so any sub-type is
        // accepted.
        MessageSubJex subJex = msgJex.getSubJex();
        ViewHolder holder;

        if (viewHolder == null) {
            holder = new ViewHolder();
            viewHolder = LayoutInflater.from(context).inflate(R.layout.chat_list_item_service_text, null);
            holder.tvSendTime = viewHolder.findViewById(R.id.tv_send_time);
            // 头像
            holder.headView = viewHolder.findViewById(R.id.user_head_layout);
            holder.tvContentLayout = viewHolder.findViewById(R.id.text_area);
            holder.tvContent = viewHolder.findViewById(R.id.tv_chat_content);
            holder.tvAt = viewHolder.findViewById(R.id.at);
            holder.tvTitle = viewHolder.findViewById(R.id.title);
            holder.nameLayout = viewHolder.findViewById(R.id.name_layout);
            holder.name = viewHolder.findViewById(R.id.name);
            holder.attentionLabel = viewHolder.findViewById(R.id.attention_label);
            viewHolder.setTag(holder);
        } else {
            holder = (ViewHolder) viewHolder.getTag();
            holder.tvTitle.setVisibility(View.GONE);
        }
        String content = subJex.getMessageDigest();
        // The content TextView is passed in so the inserted emoji images are sized for it.
        CharSequence spannable = EmojiSwitcher.replaceTextWithGif(content, holder.tvContent);
        holder.tvContent.setText(spannable);
        // The text and its surrounding area get separate but identical long-click listeners, so
        // pressing either one opens the same handling for this session entity.
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));

        return viewHolder;
    }
}
