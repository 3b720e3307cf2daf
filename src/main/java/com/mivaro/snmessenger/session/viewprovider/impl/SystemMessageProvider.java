/*
 * Builds the centered reminder row for a received system message, using the same reminder layout
 * as the other notice rows. The holder cached in the view's tag lets recycled rows skip inflation
 * and view lookups, so each call only sets the message text.
 */
package com.mivaro.snmessenger.session.viewprovider.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * <p>接收的系统消息提示 viewprovider<p>
 */
public class SystemMessageProvider implements IViewProvider {


    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity data,  MessageCallBack mMessageCallBack) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = (LayoutInflater.from(context).inflate(R.layout.chat_list_center_item_reminder, null));
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.tvSendSystemMsg = (TextView) convertView.findViewById(R.id.tv_system_msg);
            convertView.setTag(viewHolder);
        } else {
            // The cast expects a row created by this provider; a tag of another holder type throws
            // ClassCastException.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is the raw message body from the message bean, not a digest of an extension.
        viewHolder.tvSendSystemMsg.setText(data.getMessage().getMsgBody());
        return convertView;
    }


    public class ViewHolder extends SessionViewHolder {
        public TextView tvSendSystemMsg;

        private ViewHolder() {}
    }
}
