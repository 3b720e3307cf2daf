/*
 * Renders an incoming contact card message as a chat row. getItemView inflates the card layout
 * once and stores the looked-up views in a ViewHolder tag. On each bind it wires the card's click
 * and long-click listeners, sets the unread flag, and fills the card's name, id and photo from the
 * vcard extension. The click listener for this item comes from MessageClickListenerFactory.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.VcardMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 接收到会话界面
 *
 */
public class ComingVcardViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity itemEntity,
                            MessageCallBack msgCallBack) {
        String sessionId = itemEntity.getSessionId();
        // The cast assumes a vcard extension on the item; any other type throws
        // ClassCastException.
        VcardMessageJex vcardjex = (VcardMessageJex) itemEntity.getMessageJex();
        MessageBean msgBean = itemEntity.getMessage();
        MessageBx bx = new MessageBx();
        bx.setSessionId(sessionId);
        bx.setMessageBean(msgBean);
        ViewHolder holder = null;
        // Only the card container is cached; its name, id and photo views are looked up inside it
        // on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_vcard, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.mLayoutTansVcard = convertView.findViewById(R.id.vcard_show);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);

            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The card is made visible on each bind, so a recycled row always shows it.
        holder.mLayoutTansVcard.setVisibility(View.VISIBLE);
        //名片显示
        holder.mLayoutTansVcard.setOnClickListener(MessageClickListenerFactory.getClickListener(context, itemEntity));
        //长按事件监听器
        holder.mLayoutTansVcard.setOnLongClickListener(new MessageLongClickListener(
                context, itemEntity, msgCallBack));
        // The read flag shows only while the item is unread. The name field then gets the person
        // name, and the vcard_nikename field gets the person id.
        holder.recordReadFlags.setVisibility(itemEntity.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) holder.mLayoutTansVcard.findViewById(R.id.vcard_username)).setText(vcardjex.getPersonName());
        ((TextView) holder.mLayoutTansVcard.findViewById(R.id.vcard_nikename)).setText(vcardjex.getPersonId());
        CircleView headView = (CircleView) holder.mLayoutTansVcard.findViewById(R.id.vcard_pic);
        String imageUrl = vcardjex.getPhotoUrl();
        // A non-empty photo URL is loaded with the default portrait as both the loading
        // placeholder and the failure image. A null or empty URL sets the default portrait
        // directly, which also replaces any photo a recycled row still held.
        if (!TextUtils.isEmpty(imageUrl)) {

			Drawable empty = context.getResources().getDrawable(R.drawable.portrait_default);
			Drawable fail = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(headView, imageUrl, "permanent",
					DownloaderConstant.PictureSize.THUM120X120, empty, fail, null);

        } else {
            headView.setImageResource(R.drawable.portrait_default);
        }

        return convertView;
    }

    /**
     * Adds the card container and the read flag to the shared holder fields; the private
     * constructor keeps creation inside this provider.
     */
    public class ViewHolder extends SessionViewHolder {
        public View mLayoutTansVcard;
        public ImageView recordReadFlags;

        private ViewHolder() {
        }
    }
}
