/*
 * Binds an incoming red-packet chat message to a left-aligned row. The layout is inflated once and
 * its views are kept in a ViewHolder stored as the row's tag; each bind then shows the packet's
 * description and wires the packet area's click and long-click handlers for the current item.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.RedPacketMessageJex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingRedPacketMessageProvider implements IViewProvider {

    /**
     * Returns the row for item, reusing convertView when one is given. The message ext must be a
     * RedPacketMessageJex and a recycled view must carry this provider's ViewHolder tag; position
     * is not read.
     */
    @Override
    public View getItemView(Context context, View convertView,
                            int position, SessionItemEntity item, MessageCallBack messageCallBack) {
        
        View view;
        ViewHolder holder;
        RedPacketMessageJex jex = (RedPacketMessageJex) item.getMessageJex();
        if (convertView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_left_item_red_packet, null);
            // headView, checkBox, nameLayout, name, attentionLabel and outerLabel are declared in
            // SessionViewHolder; this method only looks them up and does not fill them.
            holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            holder.tvContent = (TextView) view.findViewById(R.id.content);
            holder.tvContentLayout = view.findViewById(R.id.red_packet_layout);
            holder.recordReadFlags = (ImageView) view
                    .findViewById(R.id.read_flags);
            holder.nameLayout = view.findViewById(R.id.name_layout);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.attentionLabel = view.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) view
					.findViewById(R.id.outer_label);
            view.setTag(holder);
        } else {
            // A recycled row keeps its holder, so only the text and listeners below are rebound.
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        //显示红包内容
        holder.tvContent.setText(jex.getDesc());
        // The click behaviour comes from MessageClickListenerFactory for this item and callback.
        // Both listeners are replaced on every bind so a recycled row acts on its current message.
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallBack, item));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, item, messageCallBack));
        return view;
    }

    /**
     * Adds the packet-specific views to the shared SessionViewHolder fields; only the enclosing
     * provider can create it.
     */
    public class ViewHolder extends SessionViewHolder {
        public ImageView recordReadFlags;
        public View tvContentLayout;
        public TextView tvContent;

        private ViewHolder() {}
    }

}
