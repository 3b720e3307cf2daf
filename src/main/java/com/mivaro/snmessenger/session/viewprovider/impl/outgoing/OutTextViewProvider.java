/*
 * Renders an outgoing text message row. getItemView inflates or reuses the right-side text layout
 * through a tagged ViewHolder and picks the text source by message type. It shows an optional
 * quoted reference, replaced by a recalled notice when the session's recall region covers the
 * quoted sequence id. It then builds the body with @-mention spans and emoji and wires the touch,
 * long-click and reference listeners. An @-message with a positive sequence gets a read count, and
 * a sequence of -1 shows the sending progress bar.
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
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReadAtNumClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReferenceMsgClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.TextDoubleClickListener;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

/**********************************
 * 发送的文本消息
 **********************************/
public class OutTextViewProvider implements IViewProvider{

    /**
     * Returns true only when the session exists, its recall region is non-empty, and the region
     * contains the id. A null session or an empty region gives false, so the quote text stays as
     * sent.
     */
    private boolean isReferenceMessageRecalled(SessionBean session, long referenceSequenceId) {
        if (session == null) {
            return false;
        }
        String recallRegion = session.getRecallRegion();
        if (!TextUtils.isEmpty(recallRegion)) {
            return SequenceRegion.regionContains(recallRegion, referenceSequenceId);
        }
        return false;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack callBack){
        String sessionId = entity.getSessionId();
        MessageJex messageJex = entity.getMessageJex();
        MessageBean msg = entity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(msg);
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_text,null);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tv_chat_content);
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.progress = (ProgressBar)convertView.findViewById(R.id.sending_progressbar);
            holder.ampStatus = (TextView)convertView.findViewById(R.id.tv_ampStatus);
            holder.readNum = (TextView)convertView.findViewById(R.id.tv_unread_num);
            holder.tvInvalidWordTips = (TextView) convertView.findViewById(R.id.invalid_word);
            holder.rlUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.user_head_layout);
            holder.referenceView = (TextView)convertView.findViewById(R.id.ref_content);
            // 标签
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // readNum is made visible only in the @ branch below. Hiding it here keeps a recycled
            // row from showing a stale read count for a message without @ targets.
            holder.readNum.setVisibility(View.GONE);
        }

        //文字内容
        String content = null;
        int msgType = msg.getMsgType();
        // For types 13 and 32 the text comes from the extension's digest; every other type uses
        // the raw message body.
        if (msgType == 13 || msgType == 32) {
            content = messageJex.getMessageDigest();
        } else {
            content = msg.getMsgBody();
        }

        // 显示头像
        holder.failSend.setVisibility(View.VISIBLE);
        // rlUserHeadLayout and headView are both looked up by R.id.user_head_layout, so this is
        // the same view.
        holder.rlUserHeadLayout.setVisibility(View.VISIBLE);
        // 显示内容
        holder.tvContentLayout.setVisibility(View.VISIBLE);

        // A null or empty reference hides the quote. Otherwise the quoted text is set first and
        // then overwritten with quote_recalled if the quoted message was recalled.
        if (msg.getReferenceContent() == null || msg.getReferenceContent().isEmpty()) {
            holder.referenceView.setVisibility(View.GONE);
        } else {
            holder.referenceView.setVisibility(View.VISIBLE);
            holder.referenceView.setText(msg.getReferenceContent());
            // getSession may return null; the helper treats that as not recalled.
            if (isReferenceMessageRecalled(SessionStorage.getSession(sessionId), msg.getReferenceSequenceId())) {
                holder.referenceView.setText(R.string.quote_recalled);
            }
        }

        WrapSpannableString ss = new WrapSpannableString();
        ss.setActivity(context);
        ss.setContent(content);
        // The room id is passed only for group chat sessions and is null for one-to-one sessions.
        ss.setRoomJid(ProtocolUtils.isGroupChatSession(sessionId)?sessionId:null);
        // Spans take the link color for the TextView's current drawable state, falling back to 0
        // when no state matches.
        ss.setSpannableColor(holder.tvContent.getLinkTextColors().getColorForState(holder.tvContent.getDrawableState(), 0));
        SpannableString sub = ss.getAtSpannableString();
        // Mention spans are built first and emoji replacement runs on that spannable, so both
        // survive in the final text.
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(sub, holder.tvContent));

        // This movement method lets the clickable spans in the text receive taps.
        holder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        holder.tvContent.setOnTouchListener(new TextDoubleClickListener(context,entity));
        holder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, msg, sessionId));
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context,entity,callBack));
        // Both the text and its container get the same long-click menu, so pressing padding
        // outside the text also opens it.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context,entity,callBack));

        long seq = msg.getSeq();
        boolean hasAt = !TextUtils.isEmpty(msg.getAtIds());
        // Both conditions are needed: a message with @ ids but a sequence of 0 or -1 shows no read
        // count.
        if(hasAt && seq > 0){
            // 群聊处理已读人数
            int readCount = msg.getAtReadCount();
            holder.readNum.setText(String.format(context.getResources().getString(R.string.read_num), readCount));
            holder.readNum.setVisibility(View.VISIBLE);
            holder.readNum.setOnClickListener(new ReadAtNumClickListener(context, entity));
        }
        // 新消息
        holder.progress.setVisibility(-1L == msg.getSeq() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Adds the text-specific views to the shared SessionViewHolder fields.
     */
    public class ViewHolder extends SessionViewHolder{
        public TextView tvContent;
        public TextView readNum;
        public View tvContentLayout;
        public RelativeLayout rlUserHeadLayout;

        private ViewHolder() {}
    }
}
