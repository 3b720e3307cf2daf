/*
 * Binds an incoming web-link message into a list row: the left-side web layout is inflated once
 * per recycled view and its child views are cached in a ViewHolder stored as the view's tag. Every
 * call then fills the title, the description (or the link when there is no description) and the
 * thumbnail, and attaches click and long-click handlers for the current entity.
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

import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.util.FileUtil;

public class ComingWebViewProvider implements IViewProvider {

    /**
     * Adds the web card's picture, title, text and tappable area to the shared session row fields;
     * all of them are looked up once, when the row is first inflated.
     */
    public class ViewHolder extends SessionViewHolder {

        public ImageView tansfPic;
        public TextView tvContent;
        public TextView mServiceTitle;

        public View tvContentLayout;

        public boolean mForward;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position, final SessionItemEntity entity, MessageCallBack back) {
        final MessageBean message = entity.getMessage();
        final WebMessageJex messageJex = (WebMessageJex) entity.getMessageJex();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(entity.getSessionId());
        messageBx.setMessageBean(message);
        ViewHolder holder;

        // A null convertView means a new row must be built; otherwise the holder is taken from the
        // tag, so a recycled view handed back here must have been created by this provider or the
        // cast fails.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout params come from the list when the
            // row is attached.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_web, null);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.ampStatus = convertView.findViewById(R.id.tv_ampStatus);
            holder.headView = convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.tansfPic = convertView.findViewById(R.id.img);
            holder.mServiceTitle = convertView.findViewById(R.id.title);
            holder.tvContent = convertView.findViewById(R.id.content);
            holder.tvContentLayout = convertView.findViewById(R.id.web_page_layout);
            holder.mForward = true;
            holder.outerLabel = convertView.findViewById(R.id.outer_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mServiceTitle.setText(messageJex.getTitle());
        // isEmpty covers both null and "", so a message with no description shows its hlink
        // instead.
        if (TextUtils.isEmpty(messageJex.getDescription())) {
            holder.tvContent.setText(messageJex.getHlink());
        } else {
            holder.tvContent.setText(messageJex.getDescription());
        }

        // With an image id the picture is loaded at the 120x120 thumbnail size, via the GIF path
        // when FileUtil.isGIF says so, with the same default drawable used as both placeholder and
        // failure image.
        if (!TextUtils.isEmpty(messageJex.getImageId())) {
            Drawable defaultImg = context.getResources().getDrawable(R.drawable.snim_default_service_img);
            Drawable loadFailedImg = context.getResources().getDrawable(R.drawable.snim_default_service_img);
            if (FileUtil.isGIF(messageJex.getImageId())) {
                PictureDisplayer.displaySrvGif(holder.tansfPic, messageJex.getImageId(), "permanent", DownloaderConstant.PictureSize.THUM120X120,
                        loadFailedImg, defaultImg, null);
            } else {
                PictureDisplayer.displaySrvBitmap(holder.tansfPic, messageJex.getImageId(), "permanent", DownloaderConstant.PictureSize.THUM120X120,
                        loadFailedImg, defaultImg, null, null);
            }
        } else {
            // Setting the default image explicitly clears a picture left over from the row this
            // view showed before.
            holder.tansfPic.setImageResource(R.drawable.snim_default_service_img);
        }
        // Both listeners are replaced on every bind so a recycled row acts on the current entity,
        // not the one it last displayed.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, back));
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
        return convertView;
    }
}
