/*
 * Shows the messages found by a chat-content search, one row per MessageBean, reusing the member
 * chat-history row layout. getView recycles rows through the ViewHolder tag and resets their
 * visibilities. initHistoryItem then hides the contact, invite and send-message icons, and fills
 * in the timestamp, the sender's name and avatar from SmallStaffCache, and the message text with
 * mention styling and emoji replacement applied. Tapping a row passes the session id and that
 * message's timestamp to Jumper.jump2SessionActivity. The message list belongs to the caller, so
 * new results appear after the caller calls notifyDataSetChanged.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class SearchChatContentAdapter extends BaseAdapter {

    private Context mContext;
    private String mSessionId;
    /**
     * This is the caller's list itself. The search activity clears and refills it in place, and
     * getView reads it by position.
     */
    private ArrayList<MessageBean> mMessages = null;

    public SearchChatContentAdapter(Context context,
            ArrayList<MessageBean> messages, String id) {
        mContext = context;
        mMessages = messages;
        mSessionId = id;
    }

    /**
     * Kept as the row tag so a recycled row reuses its child views. Some fields, such as the duty
     * and partner labels, are only reset here and not filled.
     */
    public class ViewHolder {
        public String jid;
        private CircleView headIcon;// 头像
        public TextView tvName;// 名字
        private TextView tvDuty;// 职位
        private TextView tvPartner;// 合作伙伴
        private TextView tvContent;// 消息内容

        private TextView invite;// 未邀请标志
        private IconText addToContact;
        private IconText sendMsg;
        private TextView mTimestamp;// 日期

        private ViewHolder() {
        }
    }

    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Visibilities go back to their defaults because the view may have shown another message.
        // initHistoryItem then overrides the icons, the timestamp and the content line.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvDuty.setVisibility(View.GONE);
            viewHolder.tvPartner.setVisibility(View.GONE);
            viewHolder.headIcon.setVisibility(View.VISIBLE);
            // This clears the old avatar so that, when the sender is not cached, no stale picture
            // is left showing.
            viewHolder.headIcon.setImageDrawable(null);
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.invite.setVisibility(View.VISIBLE);
            viewHolder.addToContact.setVisibility(View.VISIBLE);
            viewHolder.sendMsg.setVisibility(View.VISIBLE);
            viewHolder.mTimestamp.setVisibility(View.GONE);
        }
        else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.member_chat_history_item, null);
            // 联系人名字
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.emp_name);
            viewHolder.tvDuty = (TextView) convertView
                    .findViewById(R.id.emp_text);
            // 合作伙伴标签
            viewHolder.tvPartner = (TextView) convertView
                    .findViewById(R.id.partner_label);
            // 头像
            viewHolder.headIcon = (CircleView) convertView
                    .findViewById(R.id.user_header);
            // 消息内容
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.department_name);
            // 未邀请图标
            viewHolder.invite = (TextView) convertView
                    .findViewById(R.id.operation);
            // 添加联系人图标
            viewHolder.addToContact = (IconText) convertView
                    .findViewById(R.id.add_friend);
            // 发消息图标
            viewHolder.sendMsg = (IconText) convertView
                    .findViewById(R.id.send_msg);
            viewHolder.mTimestamp = (TextView) convertView
                    .findViewById(R.id.time_stamp);
            convertView.setTag(viewHolder);

        }

        viewHolder.headIcon.setDrawRectangle(false);

        final MessageBean msg = mMessages.get(position);

        initHistoryItem(viewHolder, msg);

        // A listener is made per bind and captures this row's message. The cast means the adapter
        // must be built with an Activity context.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Jumper.jump2SessionActivity((Activity) mContext, mSessionId,
                        msg.getTimestamp());
            }
        });
        return convertView;
    }

    /**
     * 初始化聊天记录条目
     * 
     * @param holder
     *            viewholder
     * @param message
     *            历史聊天记录
     */
    private void initHistoryItem(ViewHolder holder, MessageBean message) {
        String sessionId = this.mSessionId;

        // These three action icons are always hidden in search results, whatever the reset above
        // set them to.
        holder.addToContact.setVisibility(View.GONE);// 加好友
        holder.sendMsg.setVisibility(View.GONE);// 发消息
        holder.invite.setVisibility(View.GONE);// 邀请图标
        holder.mTimestamp.setVisibility(android.view.View.VISIBLE);
        // 时间
        holder.mTimestamp.setText(SessionTool.formatDateString(message
                .getTimestamp(), false));
        ProtocolUtils.getJidBySessionId(sessionId);

        String content = message.getMessage();
        String name = "";
        // If the sender is not cached, the name stays empty and the avatar is not set here.
        SmallStaffBean staff = SmallStaffCache.get(message.getSenderJid());
        if (staff != null) {
            name = staff.getName();
            String portraitKey = staff.getPortraitId();
            // With a portrait id the picture is fetched at 120x120, with the default portrait used
            // while loading and on failure. Otherwise the default is shown.
            if (!TextUtils.isEmpty(portraitKey)) {
                Drawable defaultDrawable = mContext.getResources().getDrawable(
                        R.drawable.portrait_default);
                Drawable loadingDrawable = mContext.getResources().getDrawable(
                        R.drawable.portrait_default);
                PictureDisplayer.displayPortrait(holder.headIcon, portraitKey,
                        "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, defaultDrawable,
                        loadingDrawable, null);

            }
            else {
                holder.headIcon.setImageResource(R.drawable.portrait_default);

            }
        }

        // The content view's link colour for its current state is used to colour the mention
        // spans, with 0 if no colour is found.
        int textColor = holder.tvContent.getLinkTextColors().getColorForState(
                holder.tvContent.getDrawableState(), 0);
        WrapSpannableString spanString = new WrapSpannableString();
        spanString.setActivity(mContext);
        spanString.setContent(content);
        spanString.setRoomJid(sessionId);
        spanString.setSpannableColor(textColor);
        // Only the text of the mention-processed string is kept, because toString drops its spans
        // before the emoji step.
        content = spanString.getAtSpannableString().toString();

        holder.tvName.setText(name);
        // An empty result hides the content line completely instead of leaving a blank row.
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(android.view.View.GONE);
        }
        else {
            holder.tvContent.setVisibility(android.view.View.VISIBLE);
            // Emoji text codes are replaced by their images, sized against the content TextView.
            holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(content,
                    holder.tvContent));
        }
    }
}
