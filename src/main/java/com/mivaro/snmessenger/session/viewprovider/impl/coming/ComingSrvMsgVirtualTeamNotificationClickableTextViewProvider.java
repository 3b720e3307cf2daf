/*
 * Builds the list row for an incoming virtual-team notification whose text can be tapped. The row
 * shows the message digest, and its content area gets a click listener from
 * MessageClickListenerFactory plus the shared long-click listener. A recycled row is reused
 * through the ViewHolder in its tag, and every bind resets the text and both listeners.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSrvMsgVirtualTeamNotificationClickableTextViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        ViewHolder viewHolder = null;
        View view = null;
        // Only the top-level ServiceMessageJex is needed here; the digest is read from it and no
        // sub-message is cast.
        ServiceMessageJex messageJex = (ServiceMessageJex) sessionItemEntity.getMessageJex();

        // Views are looked up only when a new row is inflated; later binds read them from the tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_item_service_sub_virtual_team_notification_clickable_text, null);
            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView)view.findViewById(R.id.user_head_layout);
            viewHolder.tvContentLayout = view.findViewById(R.id.content_layout);
            viewHolder.tvContent = (TextView)view.findViewById(R.id.content);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvContent.setText(messageJex.getMessageDigest());

        // Listeners are replaced on every bind, so a recycled row never acts on the previous
        // message.
        viewHolder.tvContentLayout.setOnClickListener(MessageClickListenerFactory
                .getClickListener(context, sessionItemEntity));
        viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));

        return view;
    }

    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;

        private ViewHolder() {}
    }

}
