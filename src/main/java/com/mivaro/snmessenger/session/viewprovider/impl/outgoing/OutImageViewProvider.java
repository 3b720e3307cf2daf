/*
 * Builds or recycles the list row for an outgoing image message and binds it to one
 * SessionItemEntity. It picks the image source in order: the first local upload path, then the
 * cached original, then the cached 500x500 thumbnail, and finally a download size chosen from the
 * file size. Before PictureDisplayer loads the picture, it shows either an upload percentage with
 * a spinner or a load callback that toggles the spinner. A quoted-message line appears when the
 * message has reference content. That line is replaced by a recalled notice when the session's
 * recall region contains the referenced sequence id.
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
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class OutImageViewProvider implements IViewProvider {
	/**
	 * Adds the image view and its clickable container to the shared row fields; the holder is
	 * stored on the row with setTag, so recycled rows skip the lookups.
	 */
	public class ViewHolder extends SessionViewHolder {

		public ImageView tansfPic;
		public View mLayoutTansPic;

		private ViewHolder() {
		}
	}

	/**
	 * 当前消息是否为被引用消息且被撤回 </br>
	 * 可能当前消息没有被引用，所以需要用检查sessionBean是否为Null</br>
	 */
	private boolean isReferenceMessageRecalled(SessionBean sessionBean, long referencedSeqId) {
		if (null == sessionBean) {
			return false;
		}
		// The recall region is a string that only SequenceRegion interprets; a null or empty
		// region means nothing is treated as recalled.
		String recallRegion = sessionBean.getRecallRegion();
		if (!TextUtils.isEmpty(recallRegion)) {
			return SequenceRegion.regionContains(recallRegion, referencedSeqId);
		} else {
			return false;
		}
	}

	@Override
	public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity,
			MessageCallBack messageCallback) {
		String sessionId = sessionItemEntity.getSessionId();
		ImageMessageJex imageMessageJex = (ImageMessageJex) sessionItemEntity.getMessageJex();
		MessageBean messageBean = sessionItemEntity.getMessage();
		MessageBx message = new MessageBx();
		message.setSessionId(sessionId);
		message.setMessageBean(messageBean);
		ViewHolder sessionViewHolder;
		if (convertView == null) {
			sessionViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_image, null);
			sessionViewHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
			sessionViewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			sessionViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			sessionViewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			sessionViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			sessionViewHolder.mLayoutTansPic = convertView.findViewById(R.id.pic_show);
			// The image lives in a ViewStub; inflate swaps the stub for the real layout and
			// returns the ImageView, so the stub id can be inflated only once per row.
			sessionViewHolder.tansfPic = (ImageView) ((ViewStub) convertView.findViewById(R.id.image_layout)).inflate();
			sessionViewHolder.tvDownloadUploadPercent = (TextView) convertView.findViewById(R.id.tv_percent);
			sessionViewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
			sessionViewHolder.referenceView = (TextView) convertView.findViewById(R.id.ref_content);
			convertView.setTag(sessionViewHolder);
		} else {
			sessionViewHolder = (ViewHolder) convertView.getTag();
			// ViewStub尚未展开时，tansfPic会为Null
			sessionViewHolder.tansfPic = (ImageView) convertView.findViewById(R.id.transfer_pic);
			// A failed transfer_pic lookup means the stub is still in place, so it is inflated
			// now; otherwise the existing view is reused and made visible.
			if (null == sessionViewHolder.tansfPic) {
				sessionViewHolder.tansfPic = (ImageView) ((ViewStub) convertView.findViewById(R.id.image_layout))
						.inflate();
			} else {
				sessionViewHolder.tansfPic.setVisibility(View.VISIBLE);
			}
		}
		// A recycled row may carry visibility from an earlier message, so these are reset before
		// each bind; the fail icon is hidden again below only for direction 1 with no file path.
		sessionViewHolder.failSend.setVisibility(View.VISIBLE);
		sessionViewHolder.progress.setVisibility(View.VISIBLE);
		sessionViewHolder.tansfPic.setVisibility(View.VISIBLE);
		sessionViewHolder.mLayoutTansPic.setVisibility(View.VISIBLE);
		sessionViewHolder.mLayoutTansPic.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
				messageCallback, sessionItemEntity));
		sessionViewHolder.mLayoutTansPic.setOnLongClickListener(new MessageLongClickListener(context,
				sessionItemEntity, messageCallback));
		String imageFilePath = null;
		// The local upload path is a list encoded as one string; only its first entry is used as
		// the image to show.
		if (!TextUtils.isEmpty(messageBean.getLocalUploadPath())) {
			ArrayList<String> fileArrList = CommonUtils.getStringArrayListByListString(messageBean
					.getLocalUploadPath());
			if (null != fileArrList && !fileArrList.isEmpty()) {
				imageFilePath = fileArrList.get(0);
			}
		}

		long seq = messageBean.getSeq();

		DownloaderConstant.PictureSize displaySize = DownloaderConstant.PictureSize.ORGINAL;// 初始最大

		File res = null;

		if (!TextUtils.isEmpty(imageFilePath)) {
			if (imageFilePath.startsWith("file://")) {
				imageFilePath = imageFilePath.substring(7);
			}
			res = new File(imageFilePath);
		}

		// With no usable local file, the path becomes the file id and the cached original in the
		// "temporary" category is tried.
		if (null == res || !res.exists()) {
			imageFilePath = imageMessageJex.getFileId();
			res = PictureDisplayer.getCachedBitmapFile(imageFilePath, "temporary", displaySize, false);
		}

		// If the original is not cached either, the smaller 500x500 cached version is tried, and
		// displaySize drops to match.
		if (null == res || !res.exists()) {
			imageFilePath = imageMessageJex.getFileId();
			displaySize = DownloaderConstant.PictureSize.THUM500X500; // 根据缓存降规格
			res = PictureDisplayer
					.getCachedBitmapFile(imageFilePath, "temporary", displaySize, false);
		}

		// Nothing is cached, so the size to download is chosen: above 200 * 1024 = 204800 bytes
		// without a forced original, the thumbnail is used (a 300 KB file gets THUM500X500, a 150
		// KB file gets ORGINAL).
		if (null == res || !res.exists()) {
			imageFilePath = imageMessageJex.getFileId();
			if (imageMessageJex.getFileSize() > 200 * 1024 && !imageMessageJex.forceDownloadOriginal()) {// 大图且未要求原图时只显示小图
				displaySize = DownloaderConstant.PictureSize.THUM500X500;
			} else {
				displaySize = DownloaderConstant.PictureSize.ORGINAL;
			}
		}

		// A positive product of width and height, e.g. 800x600 giving 480000, sizes the view from
		// the message's own dimensions; a zero in either falls back to the default sizing.
		if (imageMessageJex.getWidth() * imageMessageJex.getHeight() > 0) {
			ViewUtils.resizeImageView(sessionViewHolder.tansfPic, imageMessageJex.getWidth(),
					imageMessageJex.getHeight());
		} else {
			ViewUtils.resizeImageView(sessionViewHolder.tansfPic);
		}

		if (messageBean.getDirection() == 1 && sessionItemEntity.getFilePath() == null) {
			sessionViewHolder.failSend.setVisibility(View.GONE);
		}

		// A final alias is needed so the anonymous callback below can reach the holder.
		final SessionViewHolder holdertemp = sessionViewHolder;

		UiLoadEventCallback uiLoadEventCallback = null;
		// A seq of -1 takes the upload branch: the percentage and spinner are shown and no load
		// callback is created, so the displayer gets a null callback wrapped in
		// LoadBitmapCallback.
		if (seq == -1) {
			UploadDataEntity uploadDataEntity = messageCallback.getUploadDataEntity(messageBean);

			holdertemp.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
			holdertemp.progress.setVisibility(View.VISIBLE);
			if (uploadDataEntity == null) {
				holdertemp.tvDownloadUploadPercent.setText(null);
			} else {
				// The percent is truncated to an int, e.g. 512 of 2048 bytes gives 25 and shows
				// "25%".
				int mCurprogress = (int) (uploadDataEntity.getCurrent() * 100f / uploadDataEntity.getTotal());
				holdertemp.tvDownloadUploadPercent.setText(String.format("%d%%", mCurprogress));
			}
		} else {
			// Otherwise the upload text is cleared, and the spinner is driven by the load: shown
			// at onPreLoad and hidden on failure or on GIF or bitmap completion, while start and
			// progress events are ignored.
			holdertemp.tvDownloadUploadPercent.setVisibility(View.GONE);
			holdertemp.progress.setVisibility(View.GONE);
			holdertemp.tvDownloadUploadPercent.setText(null);
			uiLoadEventCallback = new UiLoadEventCallback() {

				@Override
				public void onLoadStarted(String attachmentId) {
				}

				@Override
				public void onLoading(String attachmentId, long current, long max) {
				}

				@Override
				public void onPreLoad(String attachmentId) {
					holdertemp.progress.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadFailed(String attachmentId) {
					holdertemp.progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadGifCompleted(String attachmentId) {
					holdertemp.progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadBitmapCompleted(String attachmentId) {
					holdertemp.progress.setVisibility(View.GONE);
				}
			};
		}
		Resources resource = context.getResources();
		// The placeholder shows while loading, and the failure drawable replaces it if loading
		// fails.
		Drawable defaultDrawable = resource.getDrawable(R.drawable.chat_pic_loading);
		Drawable failDrawable = resource.getDrawable(R.drawable.chat_pic_loading_failure);

		// imageFilePath is either the local file path or the file id, matching the displaySize
		// chosen above; the session id and seq are passed with it.
		PictureDisplayer.displayBitmap(sessionViewHolder.tansfPic, imageFilePath, "temporary",
				displaySize, defaultDrawable, failDrawable, new LoadBitmapCallback<View>(uiLoadEventCallback),
				SizeBitmap.getBitmapSize(), sessionId, seq);

		// 消息引用
		if (messageBean.getReferenceContent() != null && !messageBean.getReferenceContent().isEmpty()) {
			sessionViewHolder.referenceView.setVisibility(View.VISIBLE);
			sessionViewHolder.referenceView.setText(messageBean.getReferenceContent());
			// The session comes from storage; a null session makes the check false, so the quoted
			// text stays.
			if (isReferenceMessageRecalled(SessionStorage.getSession(sessionId), messageBean.getReferenceSequenceId())) {
				sessionViewHolder.referenceView.setText(R.string.quote_recalled);
			}
		} else {
			// The reference line is hidden when there is no reference content, but its click
			// listener below is attached either way.
			sessionViewHolder.referenceView.setVisibility(View.GONE);
		}
		// 设置引用点击监听事件
		sessionViewHolder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, messageBean,
				sessionId));
		return convertView;
	}
}
