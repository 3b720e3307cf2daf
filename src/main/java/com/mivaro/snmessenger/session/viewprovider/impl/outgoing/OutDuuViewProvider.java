/*
 * Builds the chat-list row for an outgoing message whose digest text is rendered with mention
 * spans and emoji images. getItemView either inflates the layout and caches its child views in a
 * ViewHolder kept in the view tag, or reads that holder back from a recycled row. It then rebuilds
 * the text and both long-click listeners on every call, so these never carry over from the message
 * the row showed before.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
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

public class OutDuuViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack callback) {
        ViewHolder textHolder;
        String sessionId = sessionItemEntity.getSessionId();
        MessageJex messageJex = sessionItemEntity.getMessageJex();
        View baseView = null;
        if (convertView == null) {
            textHolder = new ViewHolder();
            // The layout is inflated with no parent, so the list that receives the row supplies
            // its layout parameters later.
            baseView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_duu, null);

            textHolder.tvSendTime = (TextView) baseView.findViewById(R.id.tv_send_time);
            textHolder.headView = (CommonHeadView) baseView.findViewById(R.id.user_head_layout);
            textHolder.checkBox = (CheckBox) baseView.findViewById(R.id.check_box);
            textHolder.tvContent = (TextView) baseView.findViewById(R.id.tv_chat_content);
            textHolder.tvContentLayout = baseView.findViewById(R.id.text_area);
            textHolder.ampStatus = (TextView) baseView.findViewById(R.id.tv_ampStatus);
            textHolder.tvInvalidWordTips = (TextView) baseView.findViewById(R.id.invalid_word);

            // The else branch casts this tag back to this ViewHolder, so a recycled view passed in
            // must be a row built by this provider, or the cast throws.
            baseView.setTag(textHolder);
        } else {
            baseView = convertView;
            textHolder = (ViewHolder) baseView.getTag();
        }
        String content = messageJex.getMessageDigest();

        WrapSpannableString spannableString = new WrapSpannableString();
        spannableString.setActivity(context);
        spannableString.setContent(content);
        // Non-group sessions pass a null room id, so only group sessions give the span builder a
        // room to resolve mentions against.
        spannableString.setRoomJid((!ProtocolUtils.isGroupChatSession(sessionId) ? null : sessionId));
        // The span colour is the content view's link colour for its current drawable state, with 0
        // as the fallback when no state matches.
        spannableString.setSpannableColor(textHolder.tvContent.getLinkTextColors().getColorForState(textHolder.tvContent.getDrawableState(), 0));
        SpannableString spannable = spannableString.getAtSpannableString();

        // Emoji replacement runs on the already-built mention spans, so the two kinds of markup
        // are combined in one text.
        textHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(spannable, textHolder.tvContent));
        textHolder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, callback));

        // The text and its surrounding area each get their own listener with the same entity and
        // callback, so a long press on either one triggers the same handling.
        textHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, callback));
        return baseView;
    }

    /**
     * Adds only the content text and its container to the shared holder fields. The private
     * constructor leaves creation to this provider.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public View tvContentLayout;

        private ViewHolder() {}
    }
}
