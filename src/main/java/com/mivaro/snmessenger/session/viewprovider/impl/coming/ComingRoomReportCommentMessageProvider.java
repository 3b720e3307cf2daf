/*
 * Builds or recycles the chat row for an incoming reply to a work report. A new row is inflated
 * once and its views are cached in a ViewHolder stored as the view's tag. Each bind reads the
 * RoomReportCommentMessageJex from the entity and renders its text with @-mention spans and emoji.
 * It then shows or hides the content, comments and the no-permission notice from the report's
 * member list. Three click handlers are wired: tapping the text opens RoomReportBrowserActivity
 * for the report, the member button opens WorkReportSelectMembers as read-only, and the comment
 * button hands the entity to messageCallBack.replyRoomReport.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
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

import java.util.Arrays;

/**
 * 工作报告回复消息
 */
public class ComingRoomReportCommentMessageProvider implements IViewProvider{

    /**
     * Precondition: entity.getMessageJex() must be a RoomReportCommentMessageJex, and a recycled
     * convertView must carry this provider's ViewHolder as its tag. Both are cast without a check,
     * so any other type throws ClassCastException.
     */
    @Override
    public View getItemView(Context mContext, View convertView, int position, SessionItemEntity entity, final MessageCallBack messageCallBack) {
        final Context context = mContext;
        ViewHolder viewHolder;
        View view;
        // findViewById runs only for a freshly inflated row. Recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_list_left_item_room_report_comment, null);
            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            // headView and rlUserHeadLayout both resolve user_head_layout, so they are the same
            // view typed two ways.
            viewHolder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            viewHolder.tvContentLayout = view.findViewById(R.id.text_area);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_chat_content);
            viewHolder.tvReportDes = (TextView) view.findViewById(R.id.tv_report_des);
            viewHolder.rlUserHeadLayout = (RelativeLayout) view.findViewById(R.id.user_head_layout);
            viewHolder.recordReadFlags = (ImageView) view
                    .findViewById(R.id.read_flags);
            viewHolder.nameLayout = view.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.attentionLabel = view.findViewById(R.id.attention_label);
            viewHolder.outerLabel = (TextView) view.findViewById(R.id.outer_label);
            viewHolder.noPermissionLy = (LinearLayout) view.findViewById(R.id.no_permission_layout);
            viewHolder.commentBtn = (LinearLayout) view.findViewById(R.id.comment_ly);
            viewHolder.commentContainer = (LinearLayout) view.findViewById(R.id.comment_container);
            viewHolder.showMemberView = (LinearLayout) view.findViewById(R.id.show_members);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Kept in a local so the click lambda can capture it and so the group-chat check below can
        // use it.
        String sessionId = entity.getSessionId();

        final RoomReportCommentMessageJex messageJex = (RoomReportCommentMessageJex) entity.getMessageJex();
        // With no parsed extension the row is returned without any of the bindings below.
        if(messageJex == null)
            return view;

        // These are reset on every bind because a recycled row may have been hidden by an earlier
        // bind.
        viewHolder.rlUserHeadLayout.setVisibility(View.VISIBLE);
        viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
        viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(context);
        // A null reply text becomes "", so the span builder never receives null. The room jid is
        // set only for group-chat sessions and is null otherwise.
        wrapSpannableString.setContent(messageJex.getContent() == null ? "" : messageJex.getContent());
        wrapSpannableString.setRoomJid(ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : null);
        wrapSpannableString.setSpannableColor(viewHolder.tvContent.getHighlightColor());
        SpannableString content = wrapSpannableString.getAtSpannableString();

        viewHolder.name.setVisibility(View.GONE);
        // Emoji are substituted after the mention spans are built, so the TextView gets both kinds
        // of span.
        viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(content, viewHolder.tvContent));
        // VRoom sessions never show the unread dot. Other sessions show it only while the entity
        // is unread.
        if (ProtocolUtils.isVRoomSession(sessionId)) {
            viewHolder.recordReadFlags.setVisibility(View.GONE);
        }else {
            viewHolder.recordReadFlags.setVisibility(entity.isRead() ? View.GONE : View.VISIBLE);
        }

        // The same kind of listener is also set on tvContent further down, so a long press works
        // on either the container or the text.
        viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));

        viewHolder.tvContentLayout.setOnClickListener(v -> {
            // The room is read from the cache at tap time. If it is not cached, the session-name
            // extra is simply omitted.
            RoomBean room = RoomCache.get(sessionId);
            Intent intent = new Intent();
            intent.setClass(context, RoomReportBrowserActivity.class);
            if (null != room) {
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME, room.getDisplayName());
            }

            intent.putExtra("EXTRA_WORK_REPORT_ID", messageJex.getReportId());
            context.startActivity(intent);
        });

        // The permission check runs only when members is non-empty. Otherwise the content and
        // comment area are shown and the notice and member button are hidden. Access is granted
        // if members is "all", if the current user created the report, or if the current uid
        // is one of the comma-separated members.
        if(!TextUtils.isEmpty(messageJex.getMembers())) {
            // Example: with members "u1,u2", creator "u9" and current uid "u2", the split gives
            // [u1, u2], which contains u2, so access is granted. Matching is exact per element, so
            // "u1, u2" with a space would not match "u2".
            if(!messageJex.getMembers().contentEquals("all")
                    && !messageJex.getReportCreateUid().contentEquals(LoginAccountManager.getAccount().getUid())
                    && !Arrays.asList(messageJex.getMembers().split(",")).contains(LoginAccountManager.getAccount().getUid()))
            {
                viewHolder.tvContentLayout.setVisibility(View.GONE);
                viewHolder.commentContainer.setVisibility(View.GONE);
                viewHolder.noPermissionLy.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
                viewHolder.commentContainer.setVisibility(View.VISIBLE);
                // The member button appears only for an explicit member list, not for "all".
                viewHolder.showMemberView.setVisibility(messageJex.getMembers().contentEquals("all") ? View.GONE : View.VISIBLE);
                viewHolder.noPermissionLy.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvContentLayout.setVisibility(View.VISIBLE);
            viewHolder.commentContainer.setVisibility(View.VISIBLE);
            viewHolder.showMemberView.setVisibility(View.GONE);
            viewHolder.noPermissionLy.setVisibility(View.GONE);
        }

        // The raw comma-separated members string is passed on unchanged, with the read-only flag
        // set to true.
        viewHolder.showMemberView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WorkReportSelectMembers.class);
            intent.putExtra(EventUtils.EXTRA_ROOM_ID, entity.getSessionId());
            intent.putExtra("WORK_REPORT_MEMBER_SELECTS", messageJex.getMembers());
            intent.putExtra("WORK_REPORT_MEMBER_SELECTED_IS_READONLY", true);
            context.startActivity(intent);
        });

        // This movement method makes the mention and link spans in the text respond to taps.
        viewHolder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        viewHolder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        viewHolder.tvReportDes.setText(messageJex.getReportName());
        // With a null callback, tapping the comment button does nothing.
        viewHolder.commentBtn.setOnClickListener(v -> {
            if(messageCallBack != null)
                messageCallBack.replyRoomReport(entity);
        });
        return view;
    }


    /**
     * Holds the views looked up when the row is inflated. The other fields assigned in getItemView
     * are declared in SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder{
        private LinearLayout commentBtn;
        private LinearLayout commentContainer;
        private LinearLayout noPermissionLy;
        private LinearLayout showMemberView;
        public RelativeLayout rlUserHeadLayout;
        public TextView tvContent;
        public TextView tvReportDes;
        public View tvContentLayout;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }
}
