/*
 * Builds the chat-list row for an incoming service-account image message. getItemView inflates the
 * left-side image row on first use, or reuses a recycled one. It keeps the child views in a
 * ViewHolder stored as the view's tag. It then sizes the image view from the width and height
 * carried in the message and shows the picture. A GIF already found on disk at original size is
 * played directly; any other image goes through showImage, which asks PictureDisplayer to fetch it
 * with loading and failure placeholders.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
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
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;

/**
 * 服务号发送图片消息
 */
public class ComingSrvMsgImageProvider implements IViewProvider {

    public class ViewHolder extends SessionViewHolder {
        public TextView duration = null;
        public ImageView tansfPic;
        public ImageView recordReadFlags = null;

        private ViewHolder() {}
    }

    /**
     * An empty or null file name shows the failure drawable at once and starts no fetch. Otherwise
     * GIF names go to displaySrvGif and all other names to displaySrvBitmap. Both calls get the
     * loading drawable and then the failure drawable, at the requested size.
     */
    private void showImage(Context context, ImageView imageView, String fileName, DownloaderConstant.PictureSize showSize) {
        if (TextUtils.isEmpty(fileName)) {
            imageView.setImageResource(R.drawable.chat_pic_loading_failure);
            return;
        }
        Drawable proDrawble = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure);
        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.chat_pic_loading);
        if (FileUtil.isGIF(fileName)) {
            PictureDisplayer.displaySrvGif(imageView, fileName, "permanent",
                    showSize, defaultDrawable, proDrawble, null);
        } else {
            PictureDisplayer.displaySrvBitmap(imageView, fileName, "permanent",
                    showSize, defaultDrawable, proDrawble, null, null);
        }
    }

    @Override
    public View getItemView(final Context context, View convertView, int position,
            final SessionItemEntity itemEntity, MessageCallBack callBack) {
        ViewHolder holder = null;
        ServiceMessageJex jex = (ServiceMessageJex) itemEntity.getMessageJex();
        HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) jex.getSubJex();
        // On first use the row is inflated and its children are looked up once, then kept in the
        // tag. On reuse the tag is cast back to this ViewHolder, so a recycled view must have been
        // built by this provider.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_image,
                    null);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            ViewStub tansStub = (ViewStub) convertView.findViewById(R.id.image_layout);
            // A ViewStub can be inflated only once, which is why this runs only when a new row is
            // created.
            holder.tansfPic = (ImageView) tansStub.inflate();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, including reused rows.
        holder.progress.setVisibility(View.GONE);
        // Listeners are set again on every bind so that a reused view acts on this row's entity
        // and not the one it was built for.
        holder.tansfPic.setOnClickListener(MessageClickListenerFactory.getClickListener(context, itemEntity));
        holder.tansfPic.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, callBack));
        int w = subJex.getWidth();
        int h = subJex.getHeight();
        // The product is positive only when both sizes are positive (or both negative). For
        // example, w = 640 and h = 480 give 307200, so the view is sized from those numbers. A
        // zero in either one gives 0, and the one-argument default resize is used.
        if (w * h > 0) {
            ViewUtils.resizeImageView(holder.tansfPic, w, h);
        } else {
            ViewUtils.resizeImageView(holder.tansfPic);
        }
        // Only GIFs look for a local original-size file. If one exists it is displayed directly
        // and the method returns early, so showImage is skipped.
        boolean isGif = FileUtil.isGIF(subJex.getImageId());
        if (isGif) {
            DownloaderConstant.PictureSize showSize = DownloaderConstant.PictureSize.ORGINAL;
            File f = PictureDisplayer.scanPicture(subJex.getImageId(),
                    showSize, isGif);
            if (f != null && f.exists()) {
                PictureDisplayer.displayLocalGif(holder.tansfPic, f);
                return convertView;
            }
        }
        // Reached for every non-GIF, and for a GIF with no local copy yet.
        showImage(context, holder.tansfPic, subJex.getImageId(), DownloaderConstant.PictureSize.ORGINAL);
        return convertView;
    }

}
