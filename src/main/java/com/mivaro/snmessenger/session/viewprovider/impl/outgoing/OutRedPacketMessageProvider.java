/*
 * Builds the chat-list row for a red-packet message. The right-side red-packet layout is inflated
 * once per row and its views are cached in a ViewHolder tag. Every call then shows the jex
 * description, rebinds click and long-press on the packet area, and sets the sending spinner from
 * the message sequence number.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.RedPacketMessageJex;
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
 * 红包消息展示Provider(发件箱)
 */

public class OutRedPacketMessageProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity msgEntity, final MessageCallBack callBack) {
        MessageBean message = msgEntity.getMessage();
        // The cast assumes only messages carrying a RedPacketMessageJex are routed to this
        // provider.
        final RedPacketMessageJex jex = (RedPacketMessageJex) msgEntity.getMessageJex();
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            View view = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_red_packet, null);
            convertView = view;

            holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);

            holder.tvContentLayout = view.findViewById(R.id.red_packet_layout);
            holder.tvContent = (TextView) view.findViewById(R.id.content);

            holder.progress = (ProgressBar) view.findViewById(R.id.sending_progressbar);
            // This initial visibility is overwritten at the end of every call, so the sequence
            // rule below decides the final state.
            holder.progress.setVisibility(View.VISIBLE);
            holder.ampStatus = (TextView) view.findViewById(R.id.tv_ampStatus);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setText(jex.getDesc());
        // The click listener comes from MessageClickListenerFactory for this entity and callback;
        // both listeners are replaced on each call so a recycled row acts on the message it now
        // shows.
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, callBack, msgEntity));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, msgEntity, callBack));

        // A sequence of -1 keeps the spinner visible; any other value, such as 0 or 57, hides it.
        holder.progress.setVisibility(-1L != message.getSeq() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds only the red-packet views; send time, head, check box, progress and status use fields
     * inherited from SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;

        private ViewHolder() {}
    }
}
