/*
 * Renders a received video message in a chat list row: a preview picture sized for the video's
 * orientation, the duration and file size, an unread marker and, while the file is still being
 * fetched, a download percentage. Views are inflated once per recycled row and cached in a
 * ViewHolder kept in the view's tag, then refilled on each call. The preview is loaded through
 * PictureDisplayer at a size chosen from what is already cached. Its click and long-click handlers
 * come from MessageClickListenerFactory and MessageLongClickListener. Download progress is read
 * from FileDownloadStorage and, if needed, from the MessageCallBack.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;

public class ComingVideoViewProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView, int position,
			SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
		SessionViewHolder holder = null;
		String sessionId = sessionItemEntity.getSessionId();
		VideoMessageJex messageJex = (VideoMessageJex)sessionItemEntity
				.getMessageJex();
		MessageBean message = sessionItemEntity.getMessage();
		MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(message);
		// Only a fresh inflation looks up child views; the base holder fields (send time, head
		// view, check box, name labels) and this provider's fields are all filled here and stored
		// as the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_video, null);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView
					.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			((ViewHolder)holder).tansfPic = (ImageView) convertView
					.findViewById(R.id.fir_frame_image);
			((ViewHolder)holder).mLayoutTansPic = convertView
					.findViewById(R.id.pic_show);

			((ViewHolder)holder).videoStorage = (TextView) convertView
					.findViewById(R.id.tv_video_storage_length);
			((ViewHolder)holder).videoDuration = (TextView) convertView
					.findViewById(R.id.tv_video_time_length);
			((ViewHolder)holder).recordReadFlags = (ImageView) convertView
					.findViewById(R.id.read_flags);

			((ViewHolder)holder).tvDownloadUploadPercent = (TextView) convertView
					.findViewById(R.id.tv_percent);
			((ViewHolder)holder).progress = (ProgressBar) convertView
					.findViewById(R.id.progress_download);
			holder.nameLayout = convertView.findViewById(R.id.name_layout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.attentionLabel = convertView.findViewById(R.id.attention_label);
			holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
			convertView.setTag(holder);
		} else {
			// A recycled view returns the holder stored at inflation, and the casts below rely on
			// it being this provider's ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		((ViewHolder)holder).mLayoutTansPic.setVisibility(View.VISIBLE);
		((ViewHolder)holder).tansfPic
				.setOnClickListener(MessageClickListenerFactory
						.getClickListener(context, sessionItemEntity,
								((ViewHolder) holder)));

		((ViewHolder)holder).tansfPic
				.setOnLongClickListener(new MessageLongClickListener(context,
						sessionItemEntity, messageCallBack, (ViewHolder) holder));

		((ViewHolder)holder).videoStorage.setVisibility(View.VISIBLE);
		((ViewHolder)holder).videoDuration
				.setText(VideoUtils.getVideoDuration(messageJex.getDuration()));
		((ViewHolder)holder).videoStorage.setText(CommonUtils
				.formatFileSize(messageJex.getFileSize()));

		((ViewHolder)holder).recordReadFlags.setVisibility(sessionItemEntity.isRead() ? View.GONE
				: View.VISIBLE);
		// msgSeq goes to the picture loader and decides the size label below: the label stays
		// visible only when the sequence is zero or negative, though it was made visible just
		// above.
		long msgSeq = message.getSeq();
		String url = messageJex.getPicUrl();


		// An original picture already in the cache wins, then a cached 500x500 thumbnail. If
		// neither is on disk, the declared picture size decides.
		DownloaderConstant.PictureSize originSize = DownloaderConstant.PictureSize.ORGINAL;
		DownloaderConstant.PictureSize thumSize = DownloaderConstant.PictureSize.THUM500X500;
		DownloaderConstant.PictureSize displaySize = originSize;
		File cachedFile = PictureDisplayer
				.getCachedBitmapFile( url, "temporary", originSize, false);
		// A null result and a file that no longer exists both count as a cache miss.
		if (cachedFile == null || !cachedFile.exists()) {
			displaySize = thumSize;
			cachedFile = PictureDisplayer
					.getCachedBitmapFile(url, "temporary", thumSize, false);
		}
		if (cachedFile == null || !cachedFile.exists()) {
			long picSize = messageJex.getPicFileSize();
			// Pictures over 200 * 1024 = 204800 bytes load as thumbnail. Example: getPicFileSize()
			// returns 307200, and 307200 > 204800 gives THUM500X500; exactly 204800 still loads
			// the original.
			if (picSize > 200 * 1024)
				displaySize = thumSize;
			else
				displaySize = originSize;
		}

		Resources resources = context.getResources();
		Drawable failureDrawable = resources
				.getDrawable(R.drawable.chat_video_loading_failure);
		Drawable loadingDrawable = resources
				.getDrawable(R.drawable.chat_pic_loading);
		BitmapSize bitmapSize = SizeBitmap.getBitmapSize();
		// Orientation 0 keeps the preview as width by height; any other value swaps the two so the
		// frame fits a rotated picture.
		if (messageJex.getPicOrientation() == 0) {
			ViewUtils.resizeImageView(((ViewHolder)holder).tansfPic,
					VideoUtils.VIDEO_PRVIEW_PICTURE_WIDTH,
					VideoUtils.VIDEO_PRVIEW_PICTURE_HEIGHT);
		} else {
			ViewUtils.resizeImageView(((ViewHolder)holder).tansfPic,
					VideoUtils.VIDEO_PRVIEW_PICTURE_HEIGHT,
					VideoUtils.VIDEO_PRVIEW_PICTURE_WIDTH);
		}

		// The session id and message sequence are passed with the URL and the size from
		// SizeBitmap; the loading drawable shows until the bitmap arrives, the failure drawable if
		// it cannot be loaded.
		PictureDisplayer.displayBitmap(((ViewHolder)holder).tansfPic, url,
				"temporary", displaySize, loadingDrawable,
				failureDrawable, null, bitmapSize, sessionId, msgSeq);

		TextView videoStorage = ((ViewHolder)holder).videoStorage;
		if(videoStorage != null){
			if (msgSeq <= 0) {
				videoStorage.setVisibility(View.VISIBLE);
			} else {
				videoStorage.setVisibility(View.GONE);
			}
		}

		// A stored download record for the object id hides the progress views. Without one, the
		// callback is asked for an in-flight download of this message, and a null answer also
		// hides them.
		if(FileDownloadStorage.getDownloadFile(messageJex.getObjectId()) == null) {   //遵循刚开始收到视频显示进度
			DownloadDataEntity downloadDataEntity = messageCallBack.getDownloadDataEntity(message);
			if(downloadDataEntity == null) {

				((ViewHolder) holder).progress.setVisibility(View.GONE);
				((ViewHolder) holder).tvDownloadUploadPercent.setVisibility(View.GONE);

			}else{

				((ViewHolder)holder).progress.setVisibility(View.VISIBLE);
				((ViewHolder)holder).tvDownloadUploadPercent.setVisibility(View.VISIBLE);

				// Multiplying by 100f keeps the division in floating point. Example: current 512
				// of total 2048 gives 512 * 100f / 2048 = 25.0, cast to 25, so the bar is set to
				// 25 and the label reads "25%".
				int progress = (int) (downloadDataEntity.getCurrent() * 100f / downloadDataEntity.getTotal());
				((ViewHolder)holder).progress.setProgress(progress);
				((ViewHolder)holder).tvDownloadUploadPercent.setText(String.format("%d%%",progress));

			}

		}else{   //隐藏掉进度
			((ViewHolder)holder).progress.setVisibility(View.GONE);
			((ViewHolder)holder).tvDownloadUploadPercent.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Inner holder created only by the provider; the progress bar and percent label it uses come
	 * from SessionViewHolder.
	 */
	public class ViewHolder extends SessionViewHolder {
		public ImageView tansfPic;
		public View mLayoutTansPic;
		public TextView videoStorage;   //视频存储大小
		public TextView videoDuration;  //视频时长
		public ImageView recordReadFlags; //查阅标记

		private ViewHolder() {}
	}
}
