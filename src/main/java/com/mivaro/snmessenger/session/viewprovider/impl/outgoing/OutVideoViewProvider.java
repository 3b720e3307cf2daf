/*
 * Builds the chat row for an outgoing short video: a preview image, file size or duration, upload
 * or download progress, and a cancel control. getItemView first sets default visibilities, then
 * picks a preview source in order: the local picture path stored with the upload, the cached
 * original, the cached 500x500 thumbnail, and finally a remote size chosen by picture file size.
 * The message sequence then drives state: -1 means uploading and reads progress from the
 * callback's upload entity; a positive value checks for a stored downloaded file or an active
 * download; -2 shows the size only. CancelUploadListener cancels the upload whose key is built
 * from the row's session id and message.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 短视频发出的展示类
 */
public class OutVideoViewProvider implements IViewProvider {
    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        String sessionId = sessionItemEntity.getSessionId();
        VideoMessageJex messageJex = (VideoMessageJex) sessionItemEntity.getMessageJex();
        MessageBean message = sessionItemEntity.getMessage();

        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(message);

        // On the first call the holder is created and stored as the row tag; on recycled rows it
        // is read back, so every field below must be reset on each bind.
        OutVideoViewHolder holder;
        if (convertView == null) {
            holder = new OutVideoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_video, null);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.layoutTansPic = convertView.findViewById(R.id.pic_show);
            holder.picView = (ImageView) convertView.findViewById(R.id.fir_frame_image);
            holder.tvDownloadUploadPercent = (TextView) convertView.findViewById(R.id.tv_percent);

            holder.videoStorage = (TextView) convertView.findViewById(R.id.tv_video_storage_length);
            holder.videoDuration = (TextView) convertView.findViewById(R.id.tv_video_time_length);

            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.cancelButton = (IconText) convertView.findViewById(R.id.cancel);
            holder.progressLayout = convertView.findViewById(R.id.progress_layout);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            convertView.setTag(holder);
        } else {
            holder = (OutVideoViewHolder) convertView.getTag();
        }
        // The cancel listener is rebuilt each time so it carries the MessageBx of the current
        // message, not one from an earlier bind.
        holder.cancelButton.setOnClickListener(new CancelUploadListener(messageBx));
        holder.cancelButton.setVisibility(View.VISIBLE);

        // Everything starts visible here; the seq-based blocks further down hide the parts that do
        // not apply.
        holder.progress.setVisibility(View.VISIBLE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.failSend.setVisibility(View.VISIBLE);
        holder.layoutTansPic.setVisibility(View.VISIBLE);
        holder.videoStorage.setVisibility(View.VISIBLE); //显示大小
        holder.videoDuration.setText(VideoUtils.getVideoDuration(messageJex.getDuration())); //显示时间

        holder.videoStorage.setText(CommonUtils.formatFileSize(messageJex.getFileSize()));
        // Unlike the vcard row, the holder is passed to the click and long-click listeners as well
        // as the entity.
        holder.picView.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity, holder));
        holder.picView.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack, holder));

        //根据接口返回的图片地址和大小显示
        //优先查找本地存储的本地路径
        String picUrl = null;
        DownloaderConstant.PictureSize picSize = DownloaderConstant.PictureSize.ORGINAL;
        File imageFile = null;
        //第一优先
        String picLocalPaths = message.getLocalUploadPath(); //下标1为图片路径
        if (!TextUtils.isEmpty(picLocalPaths)) {
            ArrayList<String> picLocalPathList = CommonUtils.getStringArrayListByListString(picLocalPaths);
            if (null != picLocalPathList && picLocalPathList.size() > 1) {
                String filePath = picLocalPathList.get(1);
                if (!TextUtils.isEmpty(filePath)) {
                    if (filePath.startsWith("file://")) {
                        filePath = filePath.substring(7);
                    }
                    imageFile = new File(filePath);
                    picUrl = filePath;
                }
            }
        }
        // If no local file exists, the cached original of the remote picture in the "temporary"
        // store is tried next; a null result also falls through.
        if (null == imageFile || !imageFile.exists()) {
            //走临时目录
            picUrl = messageJex.getPicUrl();
            imageFile = PictureDisplayer.getCachedBitmapFile(picUrl, "temporary", picSize, false);
        }
        // When the original is not cached either, the 500x500 thumbnail cache is checked under the
        // same address.
        if (null == imageFile || !imageFile.exists()) {
            //原图缓存不存在时，查找500x500缩略图缓存
            picUrl = messageJex.getPicUrl();
            picSize = DownloaderConstant.PictureSize.THUM500X500;
            // 首先从缓存查找
            imageFile = PictureDisplayer.getCachedBitmapFile(picUrl, "temporary", picSize, false);
        }

        // With nothing cached, the remote size is chosen by file size. The limit is 200 * 1024 =
        // 204800 bytes, so a 300 KB picture loads the 500x500 thumbnail and a 150 KB picture loads
        // the original.
        if (null == imageFile || !imageFile.exists()) {
            // 如果缓存里面没有，则看清晰图是不是比较小，如果小的话拿清晰图
            picUrl = messageJex.getPicUrl();
            //如果图片大于200K，优先使用缩略图

            if (messageJex.getPicFileSize() > 200 * 1024) {
                picUrl = messageJex.getPicUrl();
                picSize = DownloaderConstant.PictureSize.THUM500X500;
            } else {
                //如果图片不大于200K，则用原图
                picSize = DownloaderConstant.PictureSize.ORGINAL;
            }
        }

        long seq = message.getSeq();
        Resources resources = context.getResources();
        Drawable failureDrawable = resources.getDrawable(R.drawable.chat_video_loading_failure);
        Drawable loadingDrawable = resources.getDrawable(R.drawable.chat_pic_loading);
        BitmapSize customBitmapSize = SizeBitmap.getBitmapSize();
        final int orientation = messageJex.getPicOrientation();
        // Orientation 0 sizes the preview as width by height; any other value swaps the two to
        // show it in landscape.
        if (orientation == 0) {
            ViewUtils.resizeImageView(holder.picView, VideoUtils.VIDEO_PRVIEW_PICTURE_WIDTH, VideoUtils.VIDEO_PRVIEW_PICTURE_HEIGHT);
        } else {     //横屏显示
            ViewUtils.resizeImageView(holder.picView, VideoUtils.VIDEO_PRVIEW_PICTURE_HEIGHT, VideoUtils.VIDEO_PRVIEW_PICTURE_WIDTH);
        }
        // When a local file was found, picUrl is that file path with size ORGINAL; otherwise it is
        // the remote address with the size chosen above.
        PictureDisplayer.displayBitmap(holder.picView, picUrl, "temporary", picSize, loadingDrawable, failureDrawable, null, customBitmapSize, sessionId, seq);
        // 显示大小和时间
        TextView videoStorage = holder.videoStorage;
        // A seq of -2 shows the size and hides duration and progress. A seq of -1 shows the size
        // and the progress area. Any other value shows only the duration.
        if (null != videoStorage) {  //判断seq
            if (-2 == seq) {
                videoStorage.setVisibility(View.VISIBLE);
                holder.videoDuration.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
            } else if (-1 == seq) {
                videoStorage.setVisibility(View.VISIBLE);
                holder.videoDuration.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
            } else {
                videoStorage.setVisibility(View.GONE);
                holder.videoDuration.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
            }
        }
        // The fail marker was made visible above and is hidden only once the video has a remote
        // URL.
        if (!TextUtils.isEmpty(messageJex.getUrl())) {
            holder.failSend.setVisibility(View.GONE);    // 隐藏感叹号标志
        }
        // The percent is current * 100f / total, cast to int; for example, 3 of 8 gives 37.5,
        // which shows as 37 and "37%". The "%%" in the format prints a literal percent sign.
        if (seq == -1) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
            // 发送状态的处理
            UploadDataEntity uploadDataEntity = messageCallBack.getUploadDataEntity(message);
            // With no upload entity yet, the bar is reset to 0 and the text cleared, so a recycled
            // row does not show an old percentage.
            if (uploadDataEntity == null) {
                holder.progress.setProgress(0);
                holder.tvDownloadUploadPercent.setText(null);
            } else {
                int percent = (int) (uploadDataEntity.getCurrent() * 100f / uploadDataEntity.getTotal());
                holder.progress.setProgress(percent);
                holder.tvDownloadUploadPercent.setText(String.format("%d%%", percent));
            }
        } else if (seq > 0) {
            // 已有序号的消息，查看下载状态
            if (FileDownloadStorage.getDownloadFile(messageJex.getObjectId()) == null) {
                DownloadDataEntity downloadDataEntity = messageCallBack.getDownloadDataEntity(message);
                if (downloadDataEntity == null) {
                    holder.progress.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.tvDownloadUploadPercent.setVisibility(View.GONE);
                } else {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
                    // The download percent is computed the same way as the upload percent above.
                    int percent = (int) (downloadDataEntity.getCurrent() * 100f / downloadDataEntity.getTotal());
                    holder.progress.setProgress(percent);
                    holder.tvDownloadUploadPercent.setText(String.format("%d%%", percent));
                }
            } else {
                // A stored downloaded file for this object id means no progress needs to be shown.
                holder.progress.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.tvDownloadUploadPercent.setVisibility(View.GONE);
            }
        } else {
            // For other sequence values only the bar is hidden here; the progress area keeps the
            // visibility set by the seq block above.
            holder.progress.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Adds the preview image, its container, the size and duration texts, the cancel control and
     * the progress container to the base holder fields.
     */
    public class OutVideoViewHolder extends SessionViewHolder {
        public View layoutTansPic;
        public ImageView picView;

        public TextView videoDuration;                  //时长
        public TextView videoStorage;                //大小
        public IconText cancelButton;
        public View progressLayout;
    }

    /**
     * 取消上传监听
     */
    public static class CancelUploadListener implements View.OnClickListener {
        private MessageBx messageBx;

        public CancelUploadListener(MessageBx messageBx) {
            this.messageBx = messageBx;
        }

        @Override
        public void onClick(View v) {
            // 取消上传文件
            UploadKey key = UploadKey.generate(messageBx.getSessionId(), messageBx.getMessageBean());
            UploadManager.cancel(key);
        }
    }
}
