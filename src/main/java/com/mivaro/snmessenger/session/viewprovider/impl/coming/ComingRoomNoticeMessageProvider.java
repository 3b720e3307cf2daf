/*
 * Renders an incoming room-notice row. It shows the notice title and its content, with the content
 * run through EmojiSwitcher. Long-press menus are attached to both the content and its surrounding
 * area. A detail link asks the callback to open the notice by its id. The row view and its
 * ViewHolder are inflated once and then reused through the view's tag, and the content and
 * listeners are rebound on each call.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.RoomNoticeMessageJex;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingRoomNoticeMessageProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
        // The cast requires the entity to carry a RoomNoticeMessageJex; any other type throws
        // ClassCastException.
        final RoomNoticeMessageJex roomNoticeMessageJex = (RoomNoticeMessageJex) sessionItemEntity.getMessageJex();
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_room_notice, null);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.headView = convertView.findViewById(R.id.user_head_layout);
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.tvContent = convertView.findViewById(R.id.tv_chat_content);
            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.viewDetail = convertView.findViewById(R.id.view_detail);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String content = roomNoticeMessageJex.getContent();
        holder.tvTitle.setText(roomNoticeMessageJex.getTitle());

        // The content is passed through EmojiSwitcher together with the target TextView, which may
        // be used to size or host the replaced emoji.
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(content, holder.tvContent));

        // Both the text and its container get a listener, so a long press works on the text itself
        // and on the area around it.
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        // The click listener is rebound on every call so that a recycled row opens the current
        // message's notice id, not the id of the message it showed before.
        holder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageCallBack.viewRoomNoticeDetails(roomNoticeMessageJex.getNoticeId());
            }
        });
        return convertView;
    }

    /**
     * The inherited SessionViewHolder fields (tvSendTime, headView, name and so on) are filled
     * above; the fields declared here are specific to the notice layout.
     */
    public class ViewHolder extends SessionViewHolder {

        public TextView tvContent;
        public TextView tvTitle;
        public View tvContentLayout;
        public View viewDetail;

        private ViewHolder() {}
    }

}
