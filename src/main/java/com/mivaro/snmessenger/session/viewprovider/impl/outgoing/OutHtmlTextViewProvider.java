/*
 * Binds an outgoing text message whose digest is turned into mention spans and emoji images. The
 * text also gets clickable links, a double-tap touch handler and long-press handlers. Reused rows
 * come from a ViewHolder kept in the view tag. The read-count label is hidden on reuse and shown
 * again only for messages that mention users and have a positive sequence. A sequence of -1 shows
 * the sending spinner.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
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
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReadAtNumClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.TextDoubleClickListener;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutHtmlTextViewProvider implements IViewProvider {
    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack callback) {
        ViewHolder textHolder;
        String sessionId = sessionItemEntity.getSessionId();
        MessageJex messageJex = sessionItemEntity.getMessageJex();
        MessageBean messageBean = sessionItemEntity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);
        if (convertView == null) {
            textHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_html_text, null);
            textHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            textHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            textHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            textHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            textHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            textHolder.tvContentLayout = convertView.findViewById(R.id.text_area);
            textHolder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            textHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            textHolder.readNum = (TextView) convertView.findViewById(R.id.tv_unread_num);
            textHolder.tvInvalidWordTips = (TextView) convertView.findViewById(R.id.invalid_word);
            // This field and headView are cast from the same user_head_layout view, so both casts
            // succeed only if that view is a CommonHeadView that is also a RelativeLayout.
            textHolder.rlUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.user_head_layout);
            convertView.setTag(textHolder);
        } else {
            textHolder = (ViewHolder) convertView.getTag();
            // The read count is shown only under the conditions below, so it is hidden first.
            // Without this step a recycled row would keep the previous message's count.
            textHolder.readNum.setVisibility(View.GONE);
        }
        textHolder.failSend.setVisibility(View.VISIBLE);
        // The head and content area are made visible on every bind, so they show whatever
        // visibility a recycled row carried before.
        textHolder.rlUserHeadLayout.setVisibility(View.VISIBLE);
        textHolder.tvContentLayout.setVisibility(View.VISIBLE);
        String content = messageJex.getMessageDigest();
        WrapSpannableString spannableString = new WrapSpannableString();
        spannableString.setActivity(context);
        spannableString.setContent(content);
        // Only group sessions pass their id as the room, and other sessions pass null.
        spannableString.setRoomJid(!ProtocolUtils.isGroupChatSession(sessionId) ? null : sessionId);
        spannableString.setSpannableColor(textHolder.tvContent.getLinkTextColors().getColorForState(
                textHolder.tvContent.getDrawableState(), 0));

        SpannableString spannable = spannableString.getAtSpannableString();
        textHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(spannable, textHolder.tvContent));
        // The custom movement method lets the clickable spans in the text react to touches.
        textHolder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        // The touch listener handles double taps, and the long-click listeners below handle long
        // presses on the text and its container.
        textHolder.tvContent.setOnTouchListener(new TextDoubleClickListener(context, sessionItemEntity));

        textHolder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, callback));

        textHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, callback));

        final long seq = messageBean.getSeq();

        // The label needs mentioned ids and a positive sequence. A sequence of 0, or the -1 and -2
        // values used for sending and failed messages, keeps it hidden.
        if(!TextUtils.isEmpty(messageBean.getAtIds()) && seq > 0)
        {
            int atReadCount = messageBean.getAtReadCount();
            // The read_num resource is used as a format string with the read count as its single
            // argument.
            textHolder.readNum.setText(String.format(context.getResources().getString(R.string.read_num), atReadCount));
            textHolder.readNum.setVisibility(View.VISIBLE);
            textHolder.readNum.setOnClickListener(new ReadAtNumClickListener(context, sessionItemEntity));
        }

        // Only a sequence of exactly -1 shows the spinner. Every other value, including a failed
        // -2, hides it.
        textHolder.progress.setVisibility(-1L == seq ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Adds the content text, its container, the head layout and the read-count label to the shared
     * holder fields.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public View tvContentLayout;
        public RelativeLayout rlUserHeadLayout;
        public TextView readNum;

        private ViewHolder() {}
    }
}
