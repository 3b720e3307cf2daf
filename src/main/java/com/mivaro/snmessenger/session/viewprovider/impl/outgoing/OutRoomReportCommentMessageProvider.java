/*
 * Builds the chat-list row for an outgoing comment on a room report. It inflates a new row or
 * reuses one, then fills in the comment text and the report name and wires up the taps. A tap on
 * the text area opens RoomReportBrowserActivity with the report id, plus the room's display name
 * when RoomCache holds the room. A tap on the member entry opens WorkReportSelectMembers in
 * read-only mode with the stored member string. The member entry shows only when that string is
 * non-empty and not "all", and the progress bar shows only while the sequence number is -1.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.RoomReportCommentMessageJex;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.RoomReportBrowserActivity;
import com.mivaro.snmessenger.session.WorkReportSelectMembers;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * Stateless: everything a row needs is kept in its ViewHolder, which hangs off the row view's tag.
 */
public class OutRoomReportCommentMessageProvider implements IViewProvider {

    /**
     * Returns either a freshly inflated row or the recycled convertView, rebound to this item.
     */
    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity sessionItemEntity,
                                    final MessageCallBack messageCallBack) {
        ViewHolder holder;
        // A null convertView means no row is being recycled, so the layout is inflated and every
        // child view is looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_list_right_item_room_report_comment, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView
                    .findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.progress = (ProgressBar)convertView.findViewById(R.id.sending_progressbar);
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            holder.tvReportDes = (TextView) convertView.findViewById(R.id.tv_report_des);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            holder.rlUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.user_head_layout);
            holder.showMemberView = (LinearLayout) convertView.findViewById(R.id.show_members);
            // The holder is stored as the tag so a later call with this row as convertView can
            // skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sessionId = sessionItemEntity.getSessionId();
        RoomReportCommentMessageJex messageJex = (RoomReportCommentMessageJex) sessionItemEntity.getMessageJex();
        // With no comment payload the method returns before anything is bound.
        if (null == messageJex) return convertView;
        // These three are set visible on every bind instead of relying on the inflated defaults.
        holder.rlUserHeadLayout.setVisibility(View.VISIBLE);
        holder.tvContentLayout.setVisibility(View.VISIBLE);
        holder.tvSendTime.setVisibility(View.VISIBLE);
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(context);
        // A null comment becomes an empty string, so WrapSpannableString is never handed null
        // content.
        wrapSpannableString.setContent(messageJex.getContent() == null ? "" : messageJex.getContent());
        // The room id is passed only for group-chat sessions; any other session passes null.
        wrapSpannableString.setRoomJid(ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : null);
        // The span colour comes from the text view's own highlight colour.
        wrapSpannableString.setSpannableColor(holder.tvContent.getHighlightColor());
        SpannableString spannableString = wrapSpannableString.getAtSpannableString();
        holder.tvContent.setText(
                EmojiSwitcher.replaceTextWithGif(spannableString, holder.tvContent));
        // For example, a member string of "all" hides the entry, any other non-empty value shows
        // it, and null or "" hides it.
        if (!TextUtils.isEmpty(messageJex.getMembers())) {
            if (!messageJex.getMembers().contentEquals("all")) {
                holder.showMemberView.setVisibility(View.VISIBLE);
            } else {
                holder.showMemberView.setVisibility(View.GONE);
            }
        } else {
            holder.showMemberView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so it captures this item's session id and
        // members, not those of the item the row showed before.
        holder.showMemberView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WorkReportSelectMembers.class);
            intent.putExtra(EventUtils.EXTRA_ROOM_ID, sessionItemEntity.getSessionId());
            intent.putExtra("WORK_REPORT_MEMBER_SELECTS", messageJex.getMembers());
            intent.putExtra("WORK_REPORT_MEMBER_SELECTED_IS_READONLY", true);
            context.startActivity(intent);
        });
        // 长按
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context,
                sessionItemEntity, messageCallBack));
        // RoomCache is read when the tap happens, not at bind time; if the room isn't cached, the
        // session-name extra is left out.
        holder.tvContentLayout.setOnClickListener(v -> {
            RoomBean roomBean = RoomCache.get(sessionId);
            Intent intent = new Intent();
            intent.setClass(context, RoomReportBrowserActivity.class);
            if (null != roomBean) {
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME, roomBean.getDisplayName());
            }
            intent.putExtra("EXTRA_WORK_REPORT_ID", messageJex.getReportId());
            context.startActivity(intent);
        });
        // This movement method lets clickable spans inside the text receive taps.
        holder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        // Long-press is attached to the text view as well as its container, so a long-press on
        // either reaches a MessageLongClickListener for this item.
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity,
                messageCallBack));

        // TextView shows an empty text when the report name is null.
        holder.tvReportDes.setText(messageJex.getReportName());

        // seq 为 -1 说明消息正在发送
        if (-1 != sessionItemEntity.getMessage().getSeq()) {
            // Any sequence number other than -1 hides the spinner.
            holder.progress.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Non-static inner class; its fields are filled once, when the row is inflated.
     */
    public class ViewHolder extends SessionViewHolder {
        public RelativeLayout rlUserHeadLayout;

        public TextView tvContent;
        public TextView tvReportDes;
        public View tvContentLayout;
        /**
         * Private, but the enclosing provider can still reach it as its outer class.
         */
        private LinearLayout showMemberView;

        /**
         * The private constructor means only this provider creates holders.
         */
        private ViewHolder() {}
    }
}
