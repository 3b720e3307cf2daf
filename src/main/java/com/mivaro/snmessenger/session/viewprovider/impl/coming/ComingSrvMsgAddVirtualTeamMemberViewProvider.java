/*
 * Renders an incoming service message about adding a virtual-team member as a single text row. The
 * entity's extension is read as a ServiceMessageJex whose sub-extension must be an
 * AddVirtualTeamMemberServiceMessageSubJex. Only the sub-extension's message digest is shown. The
 * views are found once per inflation and reused through the holder in the view's tag. The content
 * area gets fresh click and long-click listeners on each bind.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AddVirtualTeamMemberServiceMessageSubJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSrvMsgAddVirtualTeamMemberViewProvider implements IViewProvider {
    @Override
    public View getItemView(final Context pContext, View convertView, int pos, final SessionItemEntity msg,
                            final MessageCallBack messageCallBack) {

        ServiceMessageJex messageJex = (ServiceMessageJex) msg.getMessageJex();
        // Both casts throw ClassCastException if the entity carries another kind of service
        // message.
        AddVirtualTeamMemberServiceMessageSubJex subJex = (AddVirtualTeamMemberServiceMessageSubJex) messageJex.getSubJex();

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            // Views are looked up only when a row is first inflated; reused rows read them from
            // the holder.
            convertView = LayoutInflater.from(pContext).
                    inflate(R.layout.chat_list_item_service_sub_virtual_team_invite, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = ((CommonHeadView) convertView.findViewById(R.id.user_head_layout));
            holder.tvContentLayout = convertView.findViewById(R.id.content_layout);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        }


        //处理文字摘要
        holder.tvContent.setText(subJex.getMessageDigest());
        // The factory builds the click behaviour without the callback; the long click below is the
        // only part given messageCallBack.
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(pContext, msg));
        //消息长按
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(pContext, msg, messageCallBack));
        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public View tvContentLayout;

        private ViewHolder() {
        }
    }
}
