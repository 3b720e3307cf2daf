/*
 * Shows an incoming notification that a virtual team application was accepted, as a card with a
 * fixed title and the sub-extension's message digest. getItemView inflates a dedicated
 * notification layout, caches its views in a ViewHolder kept as the row tag, and rebinds the
 * title, text and listeners on every call. Both a tap and a long press are passed to the shared
 * message listeners.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NotifyApplyAgreeServiceMessageSubJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * Description: 聊天消息栏显示：
 * 申请虚拟小组已被同意
 */

public class ComingSrvMsgNotifyApplyAgreeViewProvider implements IViewProvider {

    /**
     * Caches the notification card's title, content and clickable area so recycled rows skip the
     * lookups.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvTitle;
        public TextView tvContent;
        public View tvContentLayout;

        private ViewHolder() {
        }
    }

    @Override
    public View getItemView(Context context, View convertView, int position,
                            SessionItemEntity msg, MessageCallBack messageCallBack) {
        ViewHolder holder = null;
        // Assumes a ServiceMessageJex whose sub-extension is a
        // NotifyApplyAgreeServiceMessageSubJex; other types throw ClassCastException.
        ServiceMessageJex serviceMessageJex = (ServiceMessageJex) msg.getMessageJex();
        NotifyApplyAgreeServiceMessageSubJex notifyAdminEnterVirtualTeamServiceMessageSubJex = (NotifyApplyAgreeServiceMessageSubJex) serviceMessageJex
                .getSubJex();

        // Recycled rows must carry a holder made by this provider, or the cast from getTag fails.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_service_sub_virtual_team_notification, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);

            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.tvContentLayout = convertView.findViewById(R.id.content_layout);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.notification_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is a string resource and does not come from the message, so it is the same for
        // every accepted notification.
        holder.tvTitle.setText(R.string.virtual_team_notification);
        holder.tvContent.setText(notifyAdminEnterVirtualTeamServiceMessageSubJex.getMessageDigest());

        // Unlike the reject and admin-enter rows, this card is tappable; the factory picks the
        // click behavior from the message itself.
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, msg));

        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, msg, messageCallBack));

        return convertView;
    }

}
