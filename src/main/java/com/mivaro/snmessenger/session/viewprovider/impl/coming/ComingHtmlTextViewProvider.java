/*
 * Renders an incoming text message as a left-side chat row. getItemView binds a new or recycled
 * row and turns the message digest into a spannable through WrapSpannableString, with a room JID
 * only in group chats. It then swaps emoji for images through EmojiSwitcher and attaches
 * long-click and double-tap handlers to the text and its container. Whether the unread marker
 * shows depends on the session kind and the read state.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.ListenerFactory.TextDoubleClickListener;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingHtmlTextViewProvider implements IViewProvider {

    /**
     * Adds the text container, text view, head layout and read marker to the shared holder;
     * rlUserHeadLayout and headView both resolve R.id.user_head_layout.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;
        public RelativeLayout rlUserHeadLayout;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        String sessionId = sessionItemEntity.getSessionId();
        MessageJex messageJex = sessionItemEntity.getMessageJex();
        MessageBean messageBean = sessionItemEntity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);
        ViewHolder holder;
        // A first-time row is inflated, its views are looked up once, and the holder is stored in
        // the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_html_text, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            holder.rlUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.user_head_layout);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These views are set visible on every bind, so a recycled row shows them whatever state
        // it was left in.
        holder.rlUserHeadLayout.setVisibility(View.VISIBLE);
        holder.tvContentLayout.setVisibility(View.VISIBLE);
        holder.tvSendTime.setVisibility(View.VISIBLE);

        WrapSpannableString span = new WrapSpannableString();
        span.setActivity(context);
        span.setContent(messageJex.getMessageDigest());
        // A room JID is passed only for group chat sessions; every other session gets null.
        span.setRoomJid((ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : null));
        // Spans in the text take the TextView's highlight color.
        span.setSpannableColor(holder.tvContent.getHighlightColor());
        SpannableString string = span.getAtSpannableString();

        // 公众号删除用户名显示
        holder.name.setVisibility(View.GONE);

        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(string, holder.tvContent));

        // VRoom sessions never show the read marker; other sessions show it only while the message
        // is unread.
        if (ProtocolUtils.isVRoomSession(sessionId)) {
            holder.recordReadFlags.setVisibility(View.GONE);
        } else {
            holder.recordReadFlags.setVisibility(sessionItemEntity.isRead() ? View.GONE : View.VISIBLE);
        }

        // The same long-click and double-tap handlers go on both the container and the text view,
        // so the gesture works whichever of them receives the touch.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        holder.tvContentLayout.setOnTouchListener(new TextDoubleClickListener(context, sessionItemEntity));
        // LocalLinkMovementMethod lets spans inside the text respond to taps.
        holder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        holder.tvContent.setOnTouchListener(new TextDoubleClickListener(context, sessionItemEntity));
        return convertView;
    }
}
