/*
 * Binds an incoming business-reminder service message: its title, its emoji-expanded content, a
 * detail hint chosen from the message's links, and a status label from the message's handling
 * status. A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
 * reuses them. Each bind first restores the visibilities an earlier bind may have changed. The
 * content text and its surrounding layout both get the factory click listener and a
 * MessageLongClickListener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 功能：业务提醒
 */
public class ComingSrvMsgBusinessRemind implements IViewProvider {

    /**
     * Caches the reminder row's child views; only getItemView creates it.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView mServiceTitle;
        public TextView tvContent;
        public View tvContentLayout;
        public TextView mBusinessStatus;
        public View mCheckDetailLayout;
        public TextView mCheckDetailText;
        public IconText mCheckDetailArrow;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View viewHolder, int position, SessionItemEntity sessionEntity, MessageCallBack callBack) {
        MessageBean msg = sessionEntity.getMessage();
        ServiceMessageJex msgJex = (ServiceMessageJex)sessionEntity.getMessageJex();

        HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) msgJex.getSubJex();
        String title = subJex.getTitle();

        ViewHolder holder;

        if (viewHolder == null) {
            holder = new ViewHolder();
            viewHolder = LayoutInflater.from(context).inflate(R.layout.chat_list_item_service_sub_business_remind, null);
            holder.tvSendTime = viewHolder.findViewById(R.id.tv_send_time);
            // 头像
            holder.headView = viewHolder.findViewById(R.id.user_head_layout);
            holder.tvContentLayout = viewHolder.findViewById(R.id.content_layout);
            holder.mServiceTitle = viewHolder.findViewById(R.id.service_msg_title);
            holder.tvContent = viewHolder.findViewById(R.id.business_remind_content);
            holder.mCheckDetailLayout = viewHolder.findViewById(R.id.lay_show_detail);
            holder.mBusinessStatus = viewHolder.findViewById(R.id.business_status);
            holder.mCheckDetailText = viewHolder.findViewById(R.id.check_detail_text);
            holder.mCheckDetailArrow = viewHolder.findViewById(R.id.check_detail_arrow);
            viewHolder.setTag(holder);
        } else {
            holder = (ViewHolder) viewHolder.getTag();
            // Made visible again because an empty title on the previous message hid it.
            holder.mServiceTitle.setVisibility(View.VISIBLE);
        }

        // Mobile link if present, otherwise the other link, and null when both are empty.
        String link = getLegalMobileLink(subJex.getMlink(), subJex.getHlink());
        if (TextUtils.isEmpty(title)) {
            holder.mServiceTitle.setVisibility(View.GONE);
        } else {
            holder.mServiceTitle.setText(title);
        }
        String content = subJex.getContent();
        // Emoji codes in the content become image spans sized against the content TextView.
        CharSequence spannable = EmojiSwitcher.replaceTextWithGif(content, holder.tvContent);
        holder.tvContent.setText(spannable);
        holder.mCheckDetailLayout.setVisibility(View.VISIBLE);
        // With a usable link, the row shows "view detail" and an arrow. With only the plink set,
        // the text points the user to the PC and the arrow is hidden. With neither, the text is
        // cleared. The detail row itself stays visible in all three cases.
        if (!TextUtils.isEmpty(link)) {
            holder.mCheckDetailArrow.setVisibility(View.VISIBLE);
            holder.mCheckDetailText.setText(R.string.view_detail);
        } else if (!TextUtils.isEmpty(subJex.getPlink())) {
            holder.mCheckDetailText.setText(R.string.please_check_detail_at_pc);
            holder.mCheckDetailArrow.setVisibility(View.GONE);
        } else {
            holder.mCheckDetailText.setText(null);
            holder.mCheckDetailArrow.setVisibility(View.GONE);
        }

        // Both the text and its container get listeners, so a tap on either area reaches the same
        // handlers.
        holder.tvContent.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionEntity));
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));

        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionEntity));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));

        // Shown first because status 0 hides it and the row may be recycled.
        holder.mBusinessStatus.setVisibility(View.VISIBLE);
        int auditStatus = msg.getHandlingStatus();
        // Status 0 hides the label, and 1 to 4 show agreed, disagreed, rejected and approved in
        // that order.
        switch (auditStatus) {
            case 0:
                holder.mBusinessStatus.setVisibility(View.GONE);
                break;
            case 1:
                holder.mBusinessStatus.setText(R.string.agreed);
                break;
            case 2:
                holder.mBusinessStatus.setText(R.string.disagreed);
                break;
            case 3:
                holder.mBusinessStatus.setText(R.string.rejected);
                break;
            case 4:
                holder.mBusinessStatus.setText(R.string.approved);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    // 选择有用的 link 地址
    public String getLegalMobileLink(String mlnk, String hlnk) {
        // Returns mlnk when it is non-empty, otherwise hlnk when that is non-empty, otherwise
        // null, so callers can test the result with TextUtils.isEmpty. E.g. ("", "h") gives "h",
        // ("m", "h") gives "m", and (null, "") gives null.
        String link;
        if (TextUtils.isEmpty(mlnk)) {
            if (!TextUtils.isEmpty(hlnk)) {
                link = hlnk;
            } else {
                link = null;
            }
        } else {
            // 优先使用 mlnk
            link = mlnk;
        }
        return link;
    }
}
