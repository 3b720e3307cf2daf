/*
 * Builds the chat-list row for an outgoing VoIP call message. The layout is inflated once per row,
 * and its child views are cached in a ViewHolder kept as the row's tag. Each call shows the call
 * icon, the sender portrait and a fixed notice string rather than the message content.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.VoipMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutVoipViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack callback) {
        final String sessionId = entity.getSessionId();
        // The cast throws ClassCastException unless the entity carries a VoipMessageJex, so this
        // provider must only be given VoIP entries.
        VoipMessageJex voipMessage = (VoipMessageJex) entity.getMessageJex();
        MessageBean sessionMessage = entity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(sessionMessage);
        // ------------------------------组装会话数据------------------------------
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once. A reused row must come from this provider, because its tag is
        // cast straight to this ViewHolder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_voip, null);
            holder.voipCallIcon = (IconText) convertView.findViewById(R.id.voip_call);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility and text are set on every bind, not only at inflation, so a reused row shows
        // these views whatever state it was left in.
        holder.voipCallIcon.setVisibility(View.VISIBLE);
        holder.headView.setPortraitVisibility(View.VISIBLE);
        holder.tvContent.setVisibility(View.VISIBLE);
        holder.tvContent.setText(R.string.voip_cannot_use);
        return convertView;
    }

    /**
     * Adds the call icon and content text to the fields inherited from SessionViewHolder; the
     * private constructor lets only this provider create one.
     */
    public class ViewHolder extends SessionViewHolder {
        public IconText voipCallIcon;
        public TextView tvContent;

        private ViewHolder() {}
    }
}
