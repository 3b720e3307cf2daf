/*
 * Renders the chat row for an incoming location message. getItemView inflates a row or reuses a
 * recycled one, with child views cached in a ViewHolder kept in the row's tag. It then fills in
 * the address text, attaches tap and long-press handling to the map image, and shows the unread
 * marker while the item is unread.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.LocationMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingPositionViewProvider implements IViewProvider {
    /**
     * Adds the location-specific views (map image, address text, unread marker) to the shared row
     * views; only this provider creates it.
     */
    public class ViewHolder extends SessionViewHolder {
        public View mLayoutTansPic;
        public ImageView locateMap;
        public TextView locateInfo;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position,
            SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        final String sessionId = sessionItemEntity.getSessionId();
        LocationMessageJex messageJex = (LocationMessageJex) sessionItemEntity.getMessageJex();
        MessageBean message = sessionItemEntity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(message);
        ViewHolder holder = null;
        // Views are looked up once per inflated row; a recycled row must carry this provider's
        // ViewHolder as its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_locate,
                    null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.mLayoutTansPic = convertView.findViewById(R.id.locate_show);
            holder.locateMap = (ImageView) convertView.findViewById(R.id.locate_map);
            holder.locateInfo = (TextView) convertView.findViewById(R.id.locate_info);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the address text changes with the message here; the map image keeps whatever the
        // layout or an earlier binding set.
        holder.locateInfo.setText(messageJex.getAddress());
        // Taps on the map image go to the listener built by the factory from the context and the
        // item, while a long press opens the shared message long-click handling.
        holder.locateMap.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
                sessionItemEntity));
        holder.locateMap.setOnLongClickListener(new MessageLongClickListener(context,
                sessionItemEntity, messageCallBack));

        // Set on every binding, so a recycled row that was unread does not keep its marker for a
        // read message.
        holder.recordReadFlags.setVisibility(sessionItemEntity.isRead() ? View.GONE : View.VISIBLE);

        return convertView;
    }

}
