/*
 * Renders an outgoing service business-card row: a bubble with a round portrait and a title line
 * taken from the card message. getItemView inflates the layout once and caches the views in a
 * ViewHolder tag. On every call it then rebinds the click and long-click handlers, the portrait,
 * the title text and the sending spinner.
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

import com.mivaro.imengine.entity.tcp.ext.ServiceVcardMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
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

/*
 * 服务-个人名片
 */
public class OutSrvMsgVcardViewProvider implements IViewProvider {

    /**
     * Holds only the card bubble besides the shared row views; the portrait and title inside it
     * are looked up from that view on each bind.
     */
    public class ViewHolder extends SessionViewHolder {
        // 个人名片布局
        public View mLayoutTansVcard;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position,
                            SessionItemEntity sessionItemEntity, MessageCallBack messageCallback) {
        ViewHolder holder;
        // The item's message must be a ServiceVcardMessageJex; another type fails with a
        // ClassCastException.
        ServiceVcardMessageJex messageJex = (ServiceVcardMessageJex) sessionItemEntity.getMessageJex();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_vcard_service,
                    null);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.mLayoutTansVcard = convertView.findViewById(R.id.vcard_show);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.failSend.setVisibility(View.VISIBLE);
        holder.mLayoutTansVcard.setVisibility(View.VISIBLE);
        // 点击个人名片
        holder.mLayoutTansVcard.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));
        holder.mLayoutTansVcard.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallback));
        // Portrait and title views are not cached in the holder, so findViewById runs inside the
        // bubble on every bind.
        CircleView portrait = (CircleView) holder.mLayoutTansVcard.findViewById(R.id.vcard_pic);
        String portraitFileId = messageJex.getPhoto();
        // With a photo id, the portrait is loaded as a 120x120 thumbnail, using the default
        // portrait both while waiting and on failure. Without one, the default is set directly,
        // which also replaces any image a recycled row still showed.
        if (!TextUtils.isEmpty(portraitFileId)){
            Drawable failed = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable waiting = failed;
            PictureDisplayer.displayPortrait(portrait, portraitFileId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, waiting, failed, null);
        }else{
            portrait.setImageResource(R.drawable.portrait_default);
        }
        TextView tv = (TextView) holder.mLayoutTansVcard.findViewById(R.id.vcard_username);
        tv.setText(messageJex.getTitle());
        // The sending spinner is visible only while the sequence number is -1.
        holder.progress.setVisibility(-1 == sessionItemEntity.getMessage().getSeq() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
