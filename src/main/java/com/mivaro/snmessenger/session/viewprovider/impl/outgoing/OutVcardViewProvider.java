/*
 * Builds or refreshes the chat-list row for an outgoing contact-card message. getItemView inflates
 * the right-side card layout once and caches its child views in a ViewHolder stored as the row's
 * tag. On every call it rebinds the photo, name and id from the message's VcardMessageJex,
 * attaches fresh click and long-click listeners to the card area, and shows the sending spinner
 * while the message sequence is -1. Rows are recycled by the list, so the fail marker, card
 * visibility, listeners, photo, texts and spinner are set again on each call rather than left as a
 * previous message had them.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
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
import com.mivaro.snmessenger.tools.IconText;

/**
 * 微名片发送出去的发送展示类
 */
public class OutVcardViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        String sessionId = sessionItemEntity.getSessionId();
        // The cast requires that this provider only receives entities whose message extension is a
        // VcardMessageJex; any other type throws ClassCastException here.
        VcardMessageJex messageJex = (VcardMessageJex) sessionItemEntity.getMessageJex();
        MessageBean message = sessionItemEntity.getMessage();

        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(message);

        final ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The layout is then inflated
        // with a null parent, and its views are looked up once and kept in the holder.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_vcard, null);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.mLayoutTansVcard = convertView.findViewById(R.id.vcard_show);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            // Storing the holder as the tag lets later calls with a recycled row fetch it in the
            // else branch without repeating the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The fail marker is always hidden for this row type, which also overrides whatever a
        // recycled row last showed.
        holder.failSend.setVisibility(View.GONE);
        holder.mLayoutTansVcard.setVisibility(View.VISIBLE);
        // Listeners are rebuilt on each bind so they act on the current entity, not on the one the
        // recycled row displayed before.
        holder.mLayoutTansVcard.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));
        holder.mLayoutTansVcard.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        //根据接口返回的图片地址和大小显示
        CircleView picView = (CircleView) holder.mLayoutTansVcard.findViewById(R.id.vcard_pic);
        String url = messageJex.getPhotoUrl();
        // A null or empty photo URL sets the default portrait directly, which also replaces any
        // image left from a recycled row. Otherwise the 120x120 thumbnail is loaded, with the same
        // default drawable used while loading and on failure.
        if (!TextUtils.isEmpty(url)) {
            Drawable failure = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable loading = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(picView, url, "permanent", DownloaderConstant.PictureSize.THUM120X120, failure, loading, null);
        } else {
            picView.setImageResource(R.drawable.portrait_default);
        }
        ((TextView) holder.mLayoutTansVcard.findViewById(R.id.vcard_username)).setText(messageJex.getPersonName());
        ((TextView) holder.mLayoutTansVcard.findViewById(R.id.vcard_nikename)).setText(messageJex.getPersonId());
        // A sequence of -1 shows the spinner; any other value, such as 42, hides it.
        holder.progress.setVisibility(message.getSeq() == -1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public View mLayoutTansVcard;

        private ViewHolder() {
        }
    }
}
