/*
 * Builds the centered reminder row for a received-file message in the session list, showing the
 * message's digest text. getItemView inflates the reminder layout for a fresh row and caches its
 * TextViews in a ViewHolder stored as the view's tag, so later calls with the same recycled
 * convertView only refresh the text.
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
 * <p>文件收到 viewprovider<p>
 */
public class FileReceiveViewProvider implements IViewProvider {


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
            // The cast expects a row created by the branch above; a tag of any other type throws
            // ClassCastException.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is the digest of the parsed message extension, not the raw message body.
        viewHolder.tvSendSystemMsg.setText(data.getMessageJex().getMessageDigest());
        return convertView;
    }


    public class ViewHolder extends SessionViewHolder {
        public TextView tvSendSystemMsg;

        private ViewHolder() {}
    }
}
