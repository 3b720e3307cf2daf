/*
 * Renders an incoming image message as a chat row with a progress bar, a resized picture, an
 * unread marker and an optional quoted message. getItemView picks the original image or a 500x500
 * thumbnail based on what is already cached and on the file size. It then hands the ImageView to
 * PictureDisplayer.displayBitmap with a callback that shows the progress bar while loading and
 * hides it on success or failure. The quote comes from MessageBean and is replaced by a recalled
 * notice when its sequence id lies in the session's recall region.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReferenceMsgClickListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;

public class ComingImageViewProvider implements IViewProvider {

    /**
     * Adds the picture, its container and the read marker to the shared holder; the picture comes
     * from a ViewStub.
     */
    public class ViewHolder extends SessionViewHolder {
        public ImageView tansfPic;
        public View mLayoutTansPic;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }

    /***
     * 引用消息是否被撤回
     * @param session 被引用消息所在的会话
     * @param referenceMessageId 被引用的消息id
     */
    private boolean isReferenceMessageRecalled(SessionBean session, long referenceMessageId) {
        if(session == null){
            return false;
        }
        // 引用消息被撤回
        String region = session.getRecallRegion();
        if (!TextUtils.isEmpty(region)) {
            if (SequenceRegion.regionContains(region, referenceMessageId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        String sessionId = sessionItemEntity.getSessionId();
        MessageJex messageJex = sessionItemEntity.getMessageJex();
        final ImageMessageJex imageMessageJex = (ImageMessageJex) messageJex;
        final MessageBean messageBean = sessionItemEntity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_image, null);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            // The stub is inflated when the row is created; a ViewStub leaves the hierarchy once
            // inflated, so this can happen only once per row.
            ViewStub viewTwo = (ViewStub) convertView.findViewById(R.id.image_layout);
            holder.tansfPic = (ImageView) viewTwo.inflate();
            holder.mLayoutTansPic = convertView.findViewById(R.id.pic_show);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
            holder.referenceView = (TextView) convertView.findViewById(R.id.ref_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row looks the picture up by R.id.transfer_pic; if that finds nothing, the
            // stub is still present and is inflated now, otherwise the picture is made visible
            // again.
            holder.tansfPic = (ImageView) convertView.findViewById(R.id.transfer_pic);
            if (holder.tansfPic == null) {
                holder.tansfPic = (ImageView) ((ViewStub) convertView.findViewById(R.id.image_layout)).inflate();
            } else {
                holder.tansfPic.setVisibility(View.VISIBLE);
            }
        }

        // The container gets a click listener from MessageClickListenerFactory and a long-click
        // menu, and both are rebuilt for the current entity on every bind.
        holder.mLayoutTansPic.setVisibility(View.VISIBLE);
        holder.mLayoutTansPic.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallBack, sessionItemEntity));
        holder.mLayoutTansPic.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));

        holder.recordReadFlags.setVisibility(sessionItemEntity.isRead() ? View.GONE : View.VISIBLE);
        // The callback only toggles the progress bar: it is shown on pre-load and hidden on
        // failure or either kind of completion, while the progress and start events do nothing.
        UiLoadEventCallback uiLoadEventCallback = new UiLoadEventCallback() {
            @Override
            public void onLoading(String uri, long completed, long total) {
            }

            @Override
            public void onLoadStarted(String uri) {
            }

            @Override
            public void onPreLoad(String uri) {
                holder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(String uri) {
                holder.progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadGifCompleted(String uri) {
                holder.progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadBitmapCompleted(String uri) {
                holder.progress.setVisibility(View.GONE);
            }
        };
        BitmapSize bitmapSize = SizeBitmap.getBitmapSize();
        Resources resources = context.getResources();
        Drawable picLoadingFailureDrawable = resources.getDrawable(R.drawable.chat_pic_loading_failure);
        Drawable picLoadingDrawable = resources.getDrawable(R.drawable.chat_pic_loading);
        String fileId = imageMessageJex.getFileId();
        // The cached original is checked first and wins whenever its file exists.
        DownloaderConstant.PictureSize size = DownloaderConstant.PictureSize.ORGINAL;
        File bitmapFile = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", size, false);
        if (bitmapFile != null && bitmapFile.exists()) {
            size = DownloaderConstant.PictureSize.ORGINAL;
        } else {
            // Without a cached original, a cached 500x500 thumbnail is looked for next.
            size = DownloaderConstant.PictureSize.THUM500X500;
            bitmapFile = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", size, false);
        }
        // When nothing is cached, files over 200 KB (204800 bytes) load as a thumbnail unless the
        // message forces the original. For example, 300000 bytes gives THUM500X500 and 150000
        // gives ORGINAL.
        if (bitmapFile == null || !bitmapFile.exists()) {
            if (imageMessageJex.getFileSize() > 1024 * 200 && !imageMessageJex.forceDownloadOriginal()) {
                size = DownloaderConstant.PictureSize.THUM500X500;
            } else {
                size = DownloaderConstant.PictureSize.ORGINAL;
            }
        }
        // The message's dimensions are used only when their product is positive; otherwise the
        // view gets ViewUtils' default sizing.
        if (imageMessageJex.getWidth() * imageMessageJex.getHeight() > 0) {
            ViewUtils.resizeImageView(holder.tansfPic, imageMessageJex.getWidth(), imageMessageJex.getHeight());
        } else {
            ViewUtils.resizeImageView(holder.tansfPic);
        }

        LoadBitmapCallback loadBitmapCallback = new LoadBitmapCallback(uiLoadEventCallback);
        // Loads the chosen size into the picture with loading and failure placeholders, passing
        // the session id and message sequence along.
        PictureDisplayer.displayBitmap(holder.tansfPic, fileId, "temporary", size, picLoadingDrawable, picLoadingFailureDrawable, loadBitmapCallback, bitmapSize,
                sessionId, messageBean.getSeq());
        // The quote line shows only when the reference content is non-empty.
        if (messageBean.getReferenceContent() == null || messageBean.getReferenceContent().isEmpty()) {
            holder.referenceView.setVisibility(View.GONE);
        } else {
            holder.referenceView.setVisibility(View.VISIBLE);
            holder.referenceView.setText(messageBean.getReferenceContent());
            // 判断是否撤回
            SessionBean sessionBean = SessionStorage.getSession(sessionId);
            if (isReferenceMessageRecalled(sessionBean, messageBean.getReferenceSequenceId())) {
                holder.referenceView.setText(R.string.quote_recalled);
            }
        }

        // The quote's click listener is attached even when the quote line is hidden.
        holder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, messageBean, sessionId));

        return convertView;
    }

}
