/*
 * Binds an incoming virtual-team service message and shows only its digest text. A new row is
 * inflated and its views are cached in a ViewHolder tag; a recycled row reuses them. The text and
 * its surrounding layout get the same click and long-click handlers, so a tap on either area
 * responds.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateVirtualTeamServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 功能：虚拟群提醒
 */
public class ComingSrvMsgCreateVirtualTeamViewProvider implements IViewProvider {

    /**
     * Holds the content text and its container; only getItemView creates it.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public View tvContentLayout;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View viewHolder, int position, SessionItemEntity sessionEntity, MessageCallBack callBack) {
        MessageBean msg = sessionEntity.getMessage();
        ServiceMessageJex msgJex = (ServiceMessageJex) sessionEntity.getMessageJex();
        // The cast requires this message type to carry a CreateVirtualTeamServiceMessageSubJex;
        // any other sub-type throws ClassCastException.
        CreateVirtualTeamServiceMessageSubJex subJex = (CreateVirtualTeamServiceMessageSubJex) msgJex.getSubJex();
        ViewHolder holder;
        if (viewHolder == null) {
            holder = new ViewHolder();

            viewHolder = LayoutInflater.from(context).inflate(R.layout.chat_list_item_service_sub_create_virtual_team, null);
            holder.tvSendTime = viewHolder.findViewById(R.id.tv_send_time);

            // 头像
            holder.headView = viewHolder.findViewById(R.id.user_head_layout);
            holder.tvContentLayout = viewHolder.findViewById(R.id.content_layout);
            holder.tvContent = viewHolder.findViewById(R.id.content);
            viewHolder.setTag(holder);
        } else {
            holder = (ViewHolder) viewHolder.getTag();
        }
        //content
        holder.tvContent.setText(subJex.getMessageDigest());

        // Listeners are recreated on each bind so a recycled row acts on the current session
        // entity, not the one it last showed.
        holder.tvContent.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionEntity));
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));

        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionEntity));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));

        return viewHolder;
    }
}
