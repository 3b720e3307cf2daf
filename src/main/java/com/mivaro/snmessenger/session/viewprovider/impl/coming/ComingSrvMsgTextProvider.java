/*
 * Builds the list row for an incoming text service message, reusing a recycled row when one is
 * passed in. getItemView casts the message payload to a text sub-message, then fills four parts:
 * an optional title, an optional at line, a marker shown while the message is not yet ended, and
 * the body. In group or service sessions the body passes through WrapSpannableString, and it
 * always passes through EmojiSwitcher. Views are looked up once per inflated row and kept in a
 * ViewHolder stored as the row's tag. A recycled row therefore must reset every field whose
 * visibility or text depends on the message.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.TextServiceMessageSubJex;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSrvMsgTextProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        ViewHolder viewHolder = null;
        View view = null;
        ServiceMessageJex messageJex = (ServiceMessageJex) sessionItemEntity.getMessageJex();
        ServiceMessageSubJex jex = messageJex.getSubJex();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the list attaches it later; the tag set after the
            // lookups is what lets a recycled row skip them.
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_item_service_text, null);
            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
            viewHolder.tvContentLayout = view.findViewById(R.id.text_area);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_chat_content);
            viewHolder.tvAt = (TextView) view.findViewById(R.id.at);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.nameLayout = view.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.attentionLabel = view.findViewById(R.id.attention_label);
            viewHolder.serviceAIUpdateView = view.findViewById(R.id.update_layout);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            // A recycled row may still show the previous message's title, so it is hidden first
            // and shown again only when this message has a non-empty title.
            viewHolder.tvTitle.setVisibility(View.GONE);
        }
        // The cast throws ClassCastException unless the sub-message is a TextServiceMessageSubJex,
        // so this provider must only be chosen for that type.
        TextServiceMessageSubJex textServiceMessageJex = (TextServiceMessageSubJex) jex;
        CharSequence charSequence = textServiceMessageJex.getContent();
        if (!TextUtils.isEmpty(textServiceMessageJex.getTitle())) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(textServiceMessageJex.getTitle());
        }
        String sessionId = sessionItemEntity.getSessionId();
        // Both branches set visibility, so a recycled row never keeps an at line from an earlier
        // message.
        if (TextUtils.isEmpty(textServiceMessageJex.getAt())) {
            viewHolder.tvAt.setVisibility(View.GONE);
        } else {
            viewHolder.tvAt.setVisibility(View.VISIBLE);
            if (ProtocolUtils.isGroupChatSession(sessionId)) {
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setActivity(context);
                wrapSpannableString.setContent(textServiceMessageJex.getAt());
                wrapSpannableString.setRoomJid(sessionId);
                // Takes the body's link colour for its current drawable state, falling back to 0
                // when no state matches, and uses it as the at line's colour.
                int highlightColor = viewHolder.tvContent.getLinkTextColors().getColorForState(
                        viewHolder.tvContent.getDrawableState(), 0);
                wrapSpannableString.setSpannableColor(highlightColor);
                viewHolder.tvAt.setText(wrapSpannableString.getAtSpannableString());
            } else {
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setActivity(context);
                wrapSpannableString.setContent(textServiceMessageJex.getAt());
                // Outside group sessions the result is turned into a plain String, dropping any
                // spans, and no room id or colour is set.
                viewHolder.tvAt.setText(wrapSpannableString.getAtSpannableString().toString());
            }
        }

        // The update marker stays visible until the sub-message reports it has ended; both
        // branches set it, keeping recycled rows correct.
        if (!textServiceMessageJex.getIsEnd()) {
            viewHolder.serviceAIUpdateView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.serviceAIUpdateView.setVisibility(View.GONE);
        }
        // Only group or service sessions process the body here; other sessions show the raw
        // content. This path uses the body's highlight colour, unlike the link colour used for the
        // at line.
        if (ProtocolUtils.isGroupChatSession(sessionId)
                || ProtocolUtils.isServiceChatSession(sessionId)) {
            int highlightColor = viewHolder.tvContent.getHighlightColor();
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(context);
            wrapSpannableString.setContent(charSequence.toString());
            wrapSpannableString.setRoomJid(sessionId);
            wrapSpannableString.setSpannableColor(highlightColor);
            charSequence = wrapSpannableString.getAtSpannableString();
        }
        // Emoji replacement runs last so it works on the already processed text, and it receives
        // the target TextView.
        viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(charSequence, viewHolder.tvContent));
        // The same long-click handling goes on both the text and its surrounding area, so pressing
        // either one triggers it.
        viewHolder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));

        return view;
    }

    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public View tvContentLayout;
        public ImageView tansfPic;
        public TextView tvAt;
        public TextView tvTitle;
        public View serviceAIUpdateView;

        private ViewHolder() {}
    }
}
