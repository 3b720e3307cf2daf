/*
 * Builds the list row for an incoming virtual-team notice asking an admin to check a request. It
 * casts the payload to a service message and its sub-message to
 * VtNotifyAdminCheckServiceMessageSubJex, then shows a fixed title string and the sub-message's
 * digest. The content area gets a click listener from MessageClickListenerFactory and the shared
 * long-click listener. A recycled row is reused through the ViewHolder in its tag.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.VtNotifyAdminCheckServiceMessageSubJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSrvMsgVtNotifyAdminCheckViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        ViewHolder viewHolder = null;
        View view = null;
        ServiceMessageJex messageJex = (ServiceMessageJex) sessionItemEntity.getMessageJex();
        // Throws ClassCastException unless the sub-message is a
        // VtNotifyAdminCheckServiceMessageSubJex; the digest shown comes from this sub-message,
        // not from the outer message.
        VtNotifyAdminCheckServiceMessageSubJex messageSubJex = (VtNotifyAdminCheckServiceMessageSubJex) messageJex.getSubJex();

        if (convertView == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_item_service_sub_virtual_team_notification, null);
            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView)view.findViewById(R.id.user_head_layout);
            viewHolder.tvContentLayout = view.findViewById(R.id.content_layout);
            viewHolder.tvTitle = (TextView)view.findViewById(R.id.notification_title);
            viewHolder.tvContent = (TextView)view.findViewById(R.id.content);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The title is always the same string resource, whatever the message contains.
        viewHolder.tvTitle.setText(R.string.virtual_team_request);
        viewHolder.tvContent.setText(messageSubJex.getMessageDigest());

        // Both listeners are reset on every bind, so a recycled row acts on this message.
        viewHolder.tvContentLayout.setOnClickListener(MessageClickListenerFactory
                .getClickListener(context, sessionItemEntity));
        viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));

        return view;
    }

    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvTitle;
        public TextView tvContent;

        private ViewHolder() {}
    }
    
}
