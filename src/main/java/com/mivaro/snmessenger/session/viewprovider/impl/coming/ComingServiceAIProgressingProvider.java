/*
 * Builds the row for an incoming service-AI progress item. It inflates a fixed layout once and
 * caches the head and send-time views in a holder kept as the view's tag. No message data,
 * listeners or visibility are applied. Each call returns the view as inflated or as last reused.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingServiceAIProgressingProvider implements IViewProvider {
    @Override
    public View getItemView(final Context pContext, View convertView, int pos, final SessionItemEntity msg, final MessageCallBack messageCallBack) {
        ViewHolder holder;
        if (convertView != null) {
            // The tag holds the holder set at inflation below, so reused rows skip the layout
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(pContext)
                    .inflate(R.layout.chat_list_item_service_ai_progressing, null);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);

            convertView.setTag(holder);
        }
        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        private ViewHolder() {
        }
    }

}
