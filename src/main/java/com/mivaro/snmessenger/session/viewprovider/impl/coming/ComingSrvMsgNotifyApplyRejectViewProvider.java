/*
 * Shows an incoming notification that a virtual team application was rejected, as a plain
 * left-side text bubble holding the sub-extension's message digest. getItemView inflates the
 * generic chat_list_left_item_text layout, caches its views in a ViewHolder kept as the row tag,
 * and on every bind hides the unused title and @ views. Only long presses are handled.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NotifyApplyRejectServiceMessageSubJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * Description: 聊天消息栏显示：
 * 申请虚拟小组已被拒绝
 */

public class ComingSrvMsgNotifyApplyRejectViewProvider implements IViewProvider {

    /**
     * Caches the text layout's title, content, @ and bubble views so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvAt;
        public View tvContentLayout;

        private ViewHolder() {
        }
    }

    @Override
    public View getItemView(Context context, View convertView, int position,
                            SessionItemEntity msg, MessageCallBack messageCallBack) {
        ViewHolder holder = null;
        // Assumes a ServiceMessageJex whose sub-extension is a
        // NotifyApplyRejectServiceMessageSubJex; other message types throw ClassCastException.
        ServiceMessageJex serviceMessageJex = (ServiceMessageJex) msg.getMessageJex();
        NotifyApplyRejectServiceMessageSubJex notifyAdminEnterVirtualTeamServiceMessageSubJex = (NotifyApplyRejectServiceMessageSubJex) serviceMessageJex
                .getSubJex();

        // A recycled row must carry a holder created by this provider, otherwise the cast from
        // getTag fails.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_text, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);

            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            holder.tvAt = (TextView) convertView.findViewById(R.id.at);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Title and @ views belong to the generic text layout but carry nothing here, so they are
        // hidden on each bind.
        holder.tvTitle.setVisibility(View.GONE);
        holder.tvAt.setVisibility(View.GONE);
        holder.tvContent.setText(notifyAdminEnterVirtualTeamServiceMessageSubJex.getMessageDigest());

        // Only a long-click listener is attached; tapping the bubble does nothing for this
        // notification.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, msg, messageCallBack));

        return convertView;
    }

}
