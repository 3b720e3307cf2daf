/*
 * Renders an outgoing animated-image message. It reuses or inflates the row and resets its
 * indicators, then looks for a local copy of the image. That copy is either shown at once or
 * loaded through PictureDisplayer with a callback that drives the spinner and background. The
 * lookup falls back in order: first the first path in the message's local upload list, then the
 * cached original, then the cached 500x500 thumbnail. If none of these exist, the size to fetch is
 * chosen from the file size. A quoted message is shown above the image, and it is replaced by a
 * recalled notice when its sequence lies in the session's recall region. In the sequence field, -1
 * shows upload progress and -2 shows the failure icon.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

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

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReferenceMsgClickListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class OutGifViewProvider implements IViewProvider {

    /**
     * 判断所回复的消息是否已被撤回
     *
     * @param session       所属会话
     * @param sequenceId    所回复的消息的流水Id
     * @return              是否被撤回
     */
    private boolean isReferenceMessageRecalled(SessionBean session, long sequenceId) {
        // With no session there is no recall region to check, so the quote is treated as not
        // recalled.
        if (session == null) {
            return false;
        }

        String recallRegion = session.getRecallRegion();
        // An empty region means nothing has been recalled. Otherwise SequenceRegion decides
        // whether the sequence id falls inside the stored region string.
        if (!TextUtils.isEmpty(recallRegion)) {
            return SequenceRegion.regionContains(recallRegion, sequenceId);
        }

        return false;
    }

    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack callback) {
        ViewHolder gifHolder;
        String sessionId = sessionItemEntity.getSessionId();
        ImageMessageJex imageMessage = (ImageMessageJex) sessionItemEntity.getMessageJex();
        MessageBean messageBean = sessionItemEntity.getMessage();

        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);

        if (convertView == null) {
            gifHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_gif, null);
            gifHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            gifHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            gifHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            gifHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            gifHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            gifHolder.mLayoutTansPic = convertView.findViewById(R.id.pic_show);
            ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.image_layout);
            // Inflating a ViewStub swaps the stub for its layout and can happen only once per
            // stub, which is why the reuse branch checks for an existing image first.
            gifHolder.tansfPic = (ImageView) viewStub.inflate();
            gifHolder.tvDownloadUploadPercent = (TextView) convertView.findViewById(R.id.tv_percent);
            gifHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            gifHolder.referenceView = (TextView) convertView.findViewById(R.id.ref_content);
            convertView.setTag(gifHolder);
        } else {
            gifHolder = (ViewHolder) convertView.getTag();
            // If the stub was inflated earlier in this row, the image is found by transfer_pic. A
            // null result means the stub is still in place and must be inflated now.
            gifHolder.tansfPic = (ImageView) convertView.findViewById(R.id.transfer_pic);
            if (gifHolder.tansfPic == null) {
                ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.image_layout);
                gifHolder.tansfPic = (ImageView) viewStub.inflate();
            } else {
                gifHolder.tansfPic.setVisibility(View.VISIBLE);
            }
        }

        // Each bind resets these indicators because a recycled row may still show the progress or
        // failure state of the message it held before.
        gifHolder.progress.setVisibility(View.GONE);
        gifHolder.failSend.setVisibility(View.GONE);
        gifHolder.tansfPic.setVisibility(View.VISIBLE);
        gifHolder.mLayoutTansPic.setVisibility(View.VISIBLE);
        gifHolder.mLayoutTansPic.setOnClickListener(MessageClickListenerFactory.getClickListener(context, callback, sessionItemEntity));
        gifHolder.mLayoutTansPic.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, callback));
        final long seq = messageBean.getSeq();
        // A sequence of -2 marks a failed send, so the failure icon is shown on top of the
        // otherwise normal image.
        if (seq == -2L) {
            gifHolder.failSend.setVisibility(View.VISIBLE);
        }

        // The size starts at original and is only downgraded further down when no original copy is
        // found locally.
        DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        File imageFile = null;

        String fileFullName = null;
        String localUploadPath = messageBean.getLocalUploadPath();
        if(!TextUtils.isEmpty(localUploadPath)){
            // The upload path holds a list stored as one string, and only its first entry is used
            // as the local image.
            ArrayList<String> fileNames = CommonUtils.getStringArrayListByListString(localUploadPath);
            if(fileNames != null && !fileNames.isEmpty()){
                fileFullName = fileNames.get(0);
            }
        }
        if(!TextUtils.isEmpty(fileFullName)){
            if(fileFullName.startsWith("file://")){
                fileFullName = fileFullName.substring(7);
            }
            imageFile = new File(fileFullName);
        }

        // If there is no usable upload file, the cached original is looked up by the file id under
        // the temporary key.
        if(imageFile == null || !imageFile.exists()){
            fileFullName = imageMessage.getFileId();
            imageFile = PictureDisplayer.getCachedBitmapFile(fileFullName, "temporary", pictureSize, true);
        }
        // Next comes the cached 500x500 thumbnail. If it is found, pictureSize stays THUM500X500
        // for the display call.
        if (imageFile == null || !imageFile.exists()) {
            pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            fileFullName = imageMessage.getFileId();
            imageFile = PictureDisplayer.getCachedBitmapFile(fileFullName, "temporary", pictureSize, true);
        }
        // Nothing is local, so the size to download is chosen here. Originals are fetched unless
        // the size exceeds 204800 and no forced original is requested; for example, 300000 without
        // the flag gives THUM500X500, and 150000 gives ORGINAL.
        if (imageFile == null || !imageFile.exists()) {
            //fileFullName已经设置
            pictureSize = DownloaderConstant.PictureSize.ORGINAL;
            if (imageMessage.getFileSize() > 204800L && !imageMessage.forceDownloadOriginal()) {
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            }
        }

        // The declared dimensions are used only when their product is positive. For example, 0 x
        // 300 gives 0 and falls back to default sizing.
        if (imageMessage.getWidth() * imageMessage.getHeight() > 0) {
            ViewUtils.resizeImageView(gifHolder.tansfPic, imageMessage.getWidth(), imageMessage.getHeight());
        } else {
            ViewUtils.resizeImageView(gifHolder.tansfPic);
        }

        // 引用消息处理
        if (messageBean.getReferenceContent() != null && !messageBean.getReferenceContent().isEmpty()) {
            gifHolder.referenceView.setVisibility(View.VISIBLE);
            gifHolder.referenceView.setText(messageBean.getReferenceContent());

            // SessionStorage may return no session, which the helper treats as not recalled, so
            // the quoted text then stays.
            if (isReferenceMessageRecalled(SessionStorage.getSession(sessionId), messageBean.getReferenceSequenceId())) {
                gifHolder.referenceView.setText(R.string.quote_recalled);
            }
        } else {
            gifHolder.referenceView.setVisibility(View.GONE);
        }
        // The click listener is set even when the quote view is hidden, so it is always rebound
        // for the current message.
        gifHolder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, messageBean, sessionId));

        // This branch returns early, so a local copy is never downloaded again.
        if (imageFile != null && imageFile.exists()) {
            //本地图片存在，显示本地图片
            gifHolder.mLayoutTansPic.setBackground(null);
            PictureDisplayer.displayLocalGif(gifHolder.tansfPic, imageFile);
            if (-1 == seq) {
                //发送中的表情，显示进度
                UploadDataEntity uploadInfo = callback.getUploadDataEntity(messageBean);
                gifHolder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
                gifHolder.progress.setVisibility(View.VISIBLE);

                if (uploadInfo == null) {
                    gifHolder.tvDownloadUploadPercent.setText(null);
                } else {
                    // The percent is truncated toward zero; for example, 512 of 2048 bytes gives
                    // 51200/2048 = 25, shown as 25%.
                    int percent = (int)((uploadInfo.getCurrent() * 100f)/uploadInfo.getTotal());
                    gifHolder.tvDownloadUploadPercent.setText(String.format("%d%%", percent));
                }
            } else {
                gifHolder.tvDownloadUploadPercent.setVisibility(View.GONE);
                gifHolder.progress.setVisibility(View.GONE);
                gifHolder.tvDownloadUploadPercent.setText(null);
            }

            return convertView;
        }

        //展示文件加载进度
        UiLoadEventCallback uiCallback = null;
        // No download callback is created while uploading, so uiCallback stays null and the loader
        // gets a wrapper around null.
        if (-1 == seq) {
            UploadDataEntity uploadInfo = callback.getUploadDataEntity(messageBean);
            gifHolder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
            gifHolder.progress.setVisibility(View.VISIBLE);

            if (uploadInfo == null) {
                gifHolder.tvDownloadUploadPercent.setText(null);
            } else {
                int percent = (int)((uploadInfo.getCurrent() * 100f)/uploadInfo.getTotal());
                gifHolder.tvDownloadUploadPercent.setText(String.format("%d%%", percent));
            }
        } else {
            gifHolder.tvDownloadUploadPercent.setVisibility(View.GONE);
            gifHolder.progress.setVisibility(View.GONE);
            gifHolder.tvDownloadUploadPercent.setText(null);

            // The anonymous callback needs a final reference and keeps the holder, not the view,
            // so its updates go to whatever the holder fields point at when it fires.
            final ViewHolder holderFinal = gifHolder;
            uiCallback = new UiLoadEventCallback() {
                @Override
                public void onLoadStarted(String url) {
                }
                @Override
                public void onPreLoad(String url) {
                    holderFinal.progress.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoading(String url, long current, long total) {
                }
                @Override
                public void onLoadBitmapCompleted(String url) {
                    holderFinal.progress.setVisibility(View.GONE);
                }
                @Override
                public void onLoadGifCompleted(String url) {
                    holderFinal.progress.setVisibility(View.GONE);
                    holderFinal.mLayoutTansPic.setBackground(null);
                }
                @SuppressWarnings("deprecation")
                @Override
                public void onLoadFailed(String url) {
                    holderFinal.progress.setVisibility(View.GONE);
                    // A failed load restores the session image background that the success paths
                    // clear.
                    holderFinal.mLayoutTansPic.setBackground(context.getResources().getDrawable(R.drawable.session_image_bg));
                }
            };
        }

        Resources resources = context.getResources();

        @SuppressWarnings("deprecation")
        Drawable loadingDrawable = resources.getDrawable(R.drawable.chat_pic_loading);
        @SuppressWarnings("deprecation")
        Drawable failDrawable = resources.getDrawable(R.drawable.chat_pic_loading_failure);

        LoadGifCallback callbackWrap = new LoadGifCallback(uiCallback);
        // fileFullName holds the file id here, set by the cache lookups above. The session id and
        // sequence are passed along with the chosen size and placeholders.
        PictureDisplayer.displayGif(gifHolder.tansfPic,  fileFullName, "temporary", pictureSize, loadingDrawable, failDrawable,
                callbackWrap, sessionId, seq);
        return convertView;
    }

    /**
     * Adds the image view and its clickable container to the shared holder fields. The image field
     * is refreshed on reuse because it may be created later by the stub.
     */
    public class ViewHolder extends SessionViewHolder {
        public ImageView tansfPic;
        public View mLayoutTansPic;

        private ViewHolder() {}
    }
}
