/*
 * Builds the list row for an incoming GIF message. It sizes the image view from the message's
 * stated dimensions, shows an optional quoted-message line and then displays the picture. An
 * original or 500x500 thumbnail already in the local cache is shown directly. Otherwise a download
 * starts, and a UiLoadEventCallback reflects its progress and outcome on the row. A helper checks
 * the session's recall region so that a quote of a recalled message shows a placeholder instead of
 * its text.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.annotation.SuppressLint;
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
import com.mivaro.logic.db.manager.storage.SessionStorage;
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
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;

public class ComingGifViewProvider implements IViewProvider {

	/**
	 * True only when the session exists, its recall region string is non-empty and SequenceRegion
	 * reports that the region contains the sequence id; a null session or an empty region counts
	 * as not recalled.
	 */
	private boolean isReferenceMessageRecalled(SessionBean sb, long seq) {
		if (sb == null)
			return false;
		String regionStr = sb.getRecallRegion();
		if (!TextUtils.isEmpty(regionStr)) {
			return SequenceRegion.regionContains(regionStr, seq);
		}
		return false;
	}

	public class ViewHolder extends SessionViewHolder {
		public View mLayoutTansPic;
		public ImageView tansfPic;
		public ImageView recordReadFlags;

		private ViewHolder() {}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getItemView(final Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack callBack) {

		final String sessionId = entity.getSessionId();
		ImageMessageJex jex = (ImageMessageJex) entity.getMessageJex();
		MessageBean message = entity.getMessage();
		MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(message);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_gif, null);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress); // 加载进度

			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

			// The image view sits in a ViewStub, whose inflate() swaps in the real ImageView and
			// returns it.
			ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.image_layout);
			holder.tansfPic = (ImageView) viewStub.inflate();
			holder.mLayoutTansPic = convertView.findViewById(R.id.pic_show);

			holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);

			// 初始化名称和标识
			holder.nameLayout = convertView.findViewById(R.id.name_layout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.attentionLabel = convertView.findViewById(R.id.attention_label);
			holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
			holder.referenceView = (TextView) convertView.findViewById(R.id.ref_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// On reuse the image view is looked up again by its id; if it is not in the tree the
			// stub is inflated now, otherwise the view is set VISIBLE.
			holder.tansfPic = (ImageView) convertView.findViewById(R.id.transfer_pic);
			if (holder.tansfPic == null) {
				ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.image_layout);
				holder.tansfPic = (ImageView) viewStub.inflate();

			} else {
				holder.tansfPic.setVisibility(View.VISIBLE);
			}
		}
		// Progress starts hidden on every bind; only the callback's onPreLoad shows it.
		holder.progress.setVisibility(View.GONE);
		holder.mLayoutTansPic.setVisibility(View.VISIBLE);
		holder.mLayoutTansPic.setOnClickListener(MessageClickListenerFactory.getClickListener(context, callBack, entity));
		holder.mLayoutTansPic.setOnLongClickListener(new MessageLongClickListener(context, entity, callBack));
		if (entity.isRead()) {
			holder.recordReadFlags.setVisibility(View.GONE);
		} else {
			holder.recordReadFlags.setVisibility(View.VISIBLE);
		}
		
		Resources res = context.getResources();
		final Drawable failedImg = res.getDrawable(R.drawable.chat_pic_loading_failure);
		final Drawable loadingImg = res.getDrawable(R.drawable.chat_pic_loading);
		
		final ViewHolder viewHolder = holder;
		// onPreLoad shows the progress bar, and each completion or failure hides it. A failure
		// also sets the session image background on the frame, while a GIF completion clears it.
		// Start and progress events change nothing.
		UiLoadEventCallback loadCallback = new UiLoadEventCallback(){

			@Override
			public void onLoadStarted(String fildId) {
				
			}

			@Override
			public void onLoading(String fileId, long cur, long all) {
				
			}

			@Override
			public void onLoadFailed(String fileId) {
				viewHolder.progress.setVisibility(View.GONE);
		        viewHolder.mLayoutTansPic.setBackground(context.getResources().getDrawable(R.drawable.session_image_bg));
			}

			@Override
			public void onLoadBitmapCompleted(String fileId) {
				viewHolder.progress.setVisibility(View.GONE);
			}
			
			@Override
			public void onPreLoad(String fileId) {
				viewHolder.progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadGifCompleted(String fileId) {
				viewHolder.progress.setVisibility(View.GONE);
		        viewHolder.mLayoutTansPic.setBackground(null);
			}
			
		};

		// 加载原图
		DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;

		// A cached original wins, then a cached 500x500 thumbnail. With neither cached, the
		// original is fetched when the file is at most 200*1024 = 204800 bytes or the download is
		// forced; otherwise the thumbnail is fetched. For example, a 150 KB file (153600 bytes)
		// gets the original, and a 300 KB file (307200 bytes) gets the thumbnail unless forced.
		String fileId = jex.getFileId();
		File cachedBitmapFile = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, true);
		if (cachedBitmapFile == null || !cachedBitmapFile.exists()) {
			pictureSize = DownloaderConstant.PictureSize.THUM500X500; // 缩略图
			cachedBitmapFile = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, true);
		}
		if (cachedBitmapFile == null || !cachedBitmapFile.exists()) {
			// 不超过200KB或强制下载原图时加载原图，否则加载缩略图
			if (jex.getFileSize() <= 200 * 1024 || jex.forceDownloadOriginal()) {
				pictureSize = DownloaderConstant.PictureSize.ORGINAL; // 加载原图
			} else {
				pictureSize = DownloaderConstant.PictureSize.THUM500X500; // 缩略图
			}
		}

		// A product above zero means the stated dimensions are used to size the view; if either is
		// zero the product is 0 and the view is sized without them.
		if (jex.getWidth() * jex.getHeight() > 0) {
			ViewUtils.resizeImageView(holder.tansfPic, jex.getWidth(), jex.getHeight());
		} else {
			ViewUtils.resizeImageView(holder.tansfPic);
		}
		
		// The quote line shows only when the reference text is non-empty, and that text is swapped
		// for the recalled string when the quoted sequence is in the session's recall region. Its
		// click listener is set even while the line is hidden.
		if (message.getReferenceContent() == null || message.getReferenceContent().isEmpty()) {
			holder.referenceView.setVisibility(View.GONE);
		} else {
			holder.referenceView.setVisibility(View.VISIBLE);
			holder.referenceView.setText(message.getReferenceContent());
			if (isReferenceMessageRecalled(SessionStorage.getSession(sessionId), message.getReferenceSequenceId())) {
				holder.referenceView.setText(R.string.quote_recalled);
			}
		}
		holder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, message, sessionId));	
		
		// cachedBitmapFile exists here only when a cached copy was found, so this chooses local
		// display over download; a download is tagged with the session id and message sequence.
		if (cachedBitmapFile != null && cachedBitmapFile.exists()) {
			// 图片已经下载完成，直接显示
			holder.mLayoutTansPic.setBackground(null);
			PictureDisplayer.displayLocalGif(holder.tansfPic, cachedBitmapFile);
		} else {
			// 下载并显示图片
			PictureDisplayer.displayGif(holder.tansfPic, jex.getFileId(), "temporary", pictureSize, loadingImg,
			        failedImg, new LoadGifCallback(loadCallback), sessionId, message.getSeq());
		}
		return convertView;
	}
}
