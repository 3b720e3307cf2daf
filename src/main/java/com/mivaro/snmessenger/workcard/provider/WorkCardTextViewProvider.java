/*
 * Renders a text message row in the work-card chat list using view recycling. getItemView inflates
 * the row and caches its child views in a ViewHolder tag on first use, then reuses them for later
 * rows. Each call resets visibility, builds @-mention highlighted text with emoji substitution,
 * and shows the quoted text or a recalled notice. It also attaches long-press, double-tap and
 * quote-tap listeners bound to the current message. isReferenceMessageRecalled decides the
 * recalled case by checking the quoted sequence against the session's stored recall region.
 */
package com.mivaro.snmessenger.workcard.provider;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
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

public class WorkCardTextViewProvider implements IViewProvider {

    /**
     * Asks SequenceRegion whether the session's recall region holds the given sequence. A null
     * session or an empty region gives false.
     */
    private boolean isReferenceMessageRecalled(SessionBean sessionBean, long messageSequence) {
        if (sessionBean == null)
            return false;
        String recallRegion = sessionBean.getRecallRegion();
        if (TextUtils.isEmpty(recallRegion) == false) {
            return SequenceRegion.regionContains(recallRegion, messageSequence);
        }
        return false;
    }

    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity sessionEntity, final MessageCallBack messageCallBack) {
        String sessionId = sessionEntity.getSessionId();
        ViewHolder holder;

        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        MessageBean msgBean = sessionEntity.getMessage();

        messageBx.setMessageBean(msgBean);
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views looked up once. Otherwise the holder stored as the tag is reused, so every
        // convertView passed here must come from this same layout.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workcard_chat_list_item_text, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            holder.rlUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.user_head_layout);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.referenceView = (TextView) convertView.findViewById(R.id.ref_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows can carry visibility from earlier use, so the main areas are made visible
        // again on each call.
        holder.rlUserHeadLayout.setVisibility(View.VISIBLE);
        holder.tvContentLayout.setVisibility(View.VISIBLE);
        holder.tvSendTime.setVisibility(View.VISIBLE);
        //高亮@帮助类
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(context);
        wrapSpannableString.setContent(msgBean.getMsgBody());
        // The room JID is passed only for group chat sessions; any other session gets null.
        wrapSpannableString.setRoomJid(ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : null);
        //设置高亮色
        wrapSpannableString.setSpannableColor(holder.tvContent.getHighlightColor());
        // The highlighted text is then passed, together with the TextView, through EmojiSwitcher
        // for emoji substitution.
        SpannableString atSpannableString = wrapSpannableString.getAtSpannableString();
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(atSpannableString, holder.tvContent));

        // Fetches the logged-in user's cached profile to compare its JID with the message
        // sender's.
        SmallStaffBean user = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (ProtocolUtils.isVRoomSession(sessionId)) {
            holder.recordReadFlags.setVisibility(View.GONE);
        } else {
            holder.recordReadFlags.setVisibility(View.GONE);
        }
        if (TextUtils.equals(user.getJid(), sessionEntity.getMessage().getSenderJid())) {
            holder.recordReadFlags.setVisibility(View.GONE);
        }

        // A non-empty quote shows its text, replaced by quote_recalled when the session's recall
        // region covers the quoted sequence id. An empty or null quote hides the view, so a
        // recycled row doesn't keep an old quote.
        if (msgBean.getReferenceContent() != null && !msgBean.getReferenceContent().isEmpty()) {
            holder.referenceView.setVisibility(View.VISIBLE);
            holder.referenceView.setText(msgBean.getReferenceContent());
            SessionBean bean = SessionStorage.getSession(sessionId);
            boolean isRecalled = isReferenceMessageRecalled(bean, msgBean.getReferenceSequenceId());
            if (isRecalled) {
                holder.referenceView.setText(R.string.quote_recalled);
            }
        } else {
            holder.referenceView.setVisibility(View.GONE);
        }

        //设置长按和双击事件
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, messageCallBack, true, false));
        // Listeners are built fresh for this message on every call, so a recycled row never keeps
        // the previous message's handlers. The bubble and the text get the same pair.
        holder.tvContentLayout.setOnTouchListener(new TextDoubleClickListener(context, sessionEntity));
        holder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, messageCallBack, true, false));
        holder.tvContent.setOnTouchListener(new TextDoubleClickListener(context, sessionEntity));

        // Set on every call, so the quote tap on a reused row always refers to this message and
        // session.
        holder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, msgBean, sessionId));
        return convertView;
    }

    /**
     * Adds the text-row views to the fields inherited from SessionViewHolder that getItemView also
     * fills. The private constructor limits creation to this provider.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;
        public RelativeLayout rlUserHeadLayout;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }
}
