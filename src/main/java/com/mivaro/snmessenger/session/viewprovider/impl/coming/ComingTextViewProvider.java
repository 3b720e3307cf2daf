/*
 * Renders an incoming plain text message as a chat list row. getItemView inflates or recycles the
 * row and its ViewHolder, turns the message body into a spannable with emoji images, and sets the
 * unread flag and the quoted-message preview. It then installs long-click, double-tap and link
 * handling on both the text area and the text view. For the quote preview,
 * isReferenceMessageRecalled checks the session's stored recall region for the quoted sequence id,
 * and a recalled notice replaces the quoted text when it is found.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReferenceMsgClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.TextDoubleClickListener;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingTextViewProvider implements IViewProvider {

	@Override
    public View getItemView(Context context, View snView, int position, SessionItemEntity itemEntity,
                            MessageCallBack msgCallBack) {
        String sessionId = itemEntity.getSessionId();
        MessageBean msgBean = itemEntity.getMessage();
        MessageBx bx = new MessageBx();
        bx.setSessionId(sessionId);
        bx.setMessageBean(msgBean);
        String roomJid = null;
        ViewHolder holder = null;
        // With no view to recycle, the layout is inflated and each child is looked up once.
        // headView and rlUserHeadLayout both hold the same user_head_layout view under two types.
        // The holder is stored as the tag, so reused rows skip these lookups.
        if (null == snView) {
            holder = new ViewHolder();
            snView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_text, null);
            holder.tvSendTime = (TextView) snView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) snView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) snView.findViewById(R.id.check_box);
            holder.tvContentLayout = snView.findViewById(R.id.text_area);
            holder.tvContent = (TextView) snView.findViewById(R.id.tv_chat_content);
            holder.rlUserHeadLayout = (RelativeLayout) snView.findViewById(R.id.user_head_layout);
            holder.recordReadFlags = (ImageView) snView.findViewById(R.id.read_flags);
            holder.nameLayout = snView.findViewById(R.id.name_layout);
            holder.name = (TextView) snView.findViewById(R.id.name);
            holder.attentionLabel = snView.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) snView.findViewById(R.id.outer_label);
            holder.referenceView = (TextView) snView.findViewById(R.id.ref_content);

            snView.setTag(holder);
        } else {
            holder = (ViewHolder) snView.getTag();
        }

        // Head, content and time are made visible on every bind, so a recycled row shows them
        // whatever state it was left in.
        holder.rlUserHeadLayout.setVisibility(View.VISIBLE);
        holder.tvContentLayout.setVisibility(View.VISIBLE);
        holder.tvSendTime.setVisibility(View.VISIBLE);

        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(context);
        wrapSpannableString.setContent(msgBean.getMsgBody());
        // The room id given to the span builder is the session id for group chat sessions and null
        // for every other session.
        wrapSpannableString.setRoomJid(ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : roomJid);
        wrapSpannableString.setSpannableColor(holder.tvContent.getHighlightColor());
        SpannableString spannableString = wrapSpannableString.getAtSpannableString();
        holder.name.setVisibility(View.GONE);
        // The name row is hidden for this row type, and EmojiSwitcher replaces emoji in the
        // spannable text using the content TextView.
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(spannableString, holder.tvContent));
        // The read flag is never shown in video-room sessions; in other sessions it shows only
        // while the item is unread.
        if (ProtocolUtils.isVRoomSession(sessionId)) {
            holder.recordReadFlags.setVisibility(View.GONE);
        } else {
            holder.recordReadFlags.setVisibility(itemEntity.isRead() ? View.GONE : View.VISIBLE);
        }
        //引用消息内容
        if (msgBean.getReferenceContent() != null &&!msgBean.getReferenceContent().isEmpty()){
            holder.referenceView.setVisibility(View.VISIBLE);
            holder.referenceView.setText(msgBean.getReferenceContent());
            // The quoted text is set first and is then overwritten with the recalled notice when
            // the session's recall region contains the quoted sequence id.
            if (isReferenceMessageRecalled(SessionStorage.getSession(sessionId),msgBean.getReferenceSequenceId())){
                holder.referenceView.setText(R.string.quote_recalled);
            }
        } else {
        	// The preview is hidden explicitly so that a recycled row that showed a quote does not
        	// keep showing it.
        	holder.referenceView.setVisibility(View.GONE);
        }
        // 长按事件监听器
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, msgCallBack));

		// 双击事件监听
		holder.tvContentLayout.setOnTouchListener(new TextDoubleClickListener(context, itemEntity));

		// 超链接
		holder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
		// 长按事件监听器
		holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, msgCallBack));
		// 双击事件监听
		holder.tvContent.setOnTouchListener(new TextDoubleClickListener(context, itemEntity));

        // 引用消息监听
        holder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, msgBean, sessionId));
        // Every listener on this row is a new instance built for this item, so a recycled row
        // never keeps the handlers of the previous message.
        return snView;
    }

    /**
     * Adds the views only this row uses to the shared holder fields, such as send time, head,
     * name, check box, labels and reference view. The private constructor keeps creation inside
     * this provider.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;//内容主体
        public TextView tvContent;//聊天记录
        public RelativeLayout rlUserHeadLayout;
        public ImageView recordReadFlags;

        private ViewHolder() {
        }
    }

    /**
     * Returns false when the session is null or has no recall region. Otherwise the result comes
     * from SequenceRegion.regionContains, applied to the stored region string and the quoted
     * message's sequence id.
     */
    private boolean isReferenceMessageRecalled(SessionBean session, long referenceSequenceId) {
        boolean recall = false;
        if (session == null) {
            return false;
        }
        String recallRegion = session.getRecallRegion();
        if (!TextUtils.isEmpty(recallRegion)) {
            recall = SequenceRegion.regionContains(recallRegion, referenceSequenceId);
        }
        return recall;
    }
}
