/*
 * Binds the row for an incoming Duu message. The row shows the message digest, run through
 * WrapSpannableString and then emoji-to-GIF replacement. The text area and the text both open
 * DuuSessionDetailActivity for the message's Duu session id. A separate quick view opens the same
 * screen with a quick-reply flag set. Views are cached in a ViewHolder stored as the row's tag and
 * reused when the list recycles rows.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ChatDuuMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.duu.DuuSessionDetailActivity;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingDuuViewProvider implements IViewProvider{

    @Override
    public View getItemView(final Context context, View convertView, final int position,
                            final SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {

        String sessionId = sessionItemEntity.getSessionId();
        final MessageJex messageJex = sessionItemEntity.getMessageJex();
        ViewHolder holder = null;
        // With no recycled row, the layout is inflated and its views are cached once; otherwise
        // the tag must hold this class's ViewHolder.
        if(null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater
                    .from(context).inflate(R.layout.chat_list_left_item_duu,null);
            holder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView
                    .findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            holder.quicklyView = convertView.findViewById(R.id.quickly_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row shows the extension's digest rather than a message body.
        String duuDigest = messageJex.getMessageDigest();
        WrapSpannableString wss = new WrapSpannableString();
        wss.setActivity(context);
        wss.setContent(duuDigest);
        // Only a group-chat session passes its session id as the room JID; a one-to-one session
        // passes null.
        String roomJid = ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : null;
        wss.setRoomJid(roomJid);
        // The span color is taken from the TextView's own highlight color.
        wss.setSpannableColor(holder.tvContent.getHighlightColor());
        SpannableString spannableString = wss.getAtSpannableString();
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(spannableString, holder.tvContent));
        // Long-press works on both the text and its surrounding area, each with a listener built
        // for this entity.
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        // setOnClickListener replaces any listener left from a previous bind. Each lambda captures
        // this bind's messageJex, and the cast to ChatDuuMessageJex runs only when the view is
        // tapped.
        holder.tvContentLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, DuuSessionDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, ((ChatDuuMessageJex)messageJex).getDuuSessionId());
            context.startActivity(intent);
        });
        holder.tvContent.setOnClickListener(v -> {
            Intent intent = new Intent(context, DuuSessionDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, ((ChatDuuMessageJex)messageJex).getDuuSessionId());
            context.startActivity(intent);
        });
        // The quick view opens the same screen but adds EXTRA_DUU_SESSION_QUICKLY_REPLY set to
        // true.
        holder.quicklyView.setOnClickListener(v -> {
            Intent intent = new Intent(context, DuuSessionDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, ((ChatDuuMessageJex)messageJex).getDuuSessionId());
            intent.putExtra(EventUtils.EXTRA_DUU_SESSION_QUICKLY_REPLY, true);
            context.startActivity(intent);
        });
        return convertView;
    }

    public static class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;
        public View quicklyView;

        /**
         * The private constructor means holders are created only inside getItemView.
         */
        private ViewHolder() {
        }
    }
}
