/*
 * Handles taps on a chat row's picture view and on its video first-frame view. A picture tap
 * checks storage, then either opens SessionImageShowActivity at once or, on a mobile network with
 * an attachment of at least 5 MiB, first opens FileDownloadWarningActivity and gives it mHandler,
 * so a later message with what 11 opens the viewer. A video tap on an uncached, non-pending
 * attachment marks it played and starts a download shown in the row's progress views. A video tap
 * on a cached attachment marks it played and starts playback. The activity is held weakly, and
 * each path stops quietly once it has been collected.
 */
package com.mivaro.snmessenger.session.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.Common;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.FileDownloadWarningActivity;
import com.mivaro.snmessenger.session.PicCallBack;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionImageShowActivity;
import com.mivaro.snmessenger.session.videorecord.VideoPlaybackActivity;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.ImageSendRecv;

import java.io.File;
import java.lang.ref.WeakReference;

public class PictureClickLinstener implements View.OnClickListener {
	private final MessageData msgData;
	private final SessionViewHolder viewHolder;

	/**
	 * Held weakly so a listener kept by a recycled row does not keep the activity alive; every use
	 * reads it once and returns if it is null.
	 */
	private final WeakReference<SessionActivity> mContext;

	public PictureClickLinstener(MessageData msg, SessionViewHolder viewHolder, SessionActivity mContext) {
		msgData = msg;
		this.viewHolder = viewHolder;
		this.mContext = new WeakReference<SessionActivity>(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pic_show:
			if(!FileUtil.isSDCARDMounted()) {
				Toast.makeText(SnApp.getAppContext(),R.string.no_sd_card,Toast.LENGTH_SHORT).show();
				return;
			}
			SessionActivity activity = mContext.get();
			if (activity != null) {
				// The limit is 5 * 1024 * 1024 = 5,242,880 bytes, so a 6,000,000-byte image on a
				// mobile connection goes to the warning screen. When the mobile check is false,
				// any size opens the viewer directly.
				if (Common.checkMobileNetworkConnected() && msgData.getAttachmentSize() >= 5 * 1024 * 1024) {
					Intent newIntent = new Intent();
					newIntent.setClass(activity, FileDownloadWarningActivity.class);
					activity.startActivity(newIntent);
					// Handing mHandler over through this static setter is the only shown path by
					// which ActivityHandler1 can get a message and call startPicViewActivity.
					FileDownloadWarningActivity.setHandler(mHandler);
				} else {
					startPicViewActivity();
				}
			}
			break;
			case R.id.fir_frame_image:
				SessionActivity activity2 = mContext.get();
				if (activity2 != null) {
					if(!FileUtil.isSDCARDMounted()) {
						Toast.makeText(SnApp.getAppContext(),R.string.no_sd_card,Toast.LENGTH_SHORT).show();
						return;
					}
					// Only an uncached attachment that is not already PENDING starts a download. A
					// cached one goes to playback, and an uncached PENDING one does nothing.
					if ((!msgData.isAttachmentCached()) && msgData.getDeliveryStatus() != MessageData.DeliveryStatus.PENDING) {
						//收到视频消息，标志为已播放
						if(!msgData.getIsPlayed()) {
							msgData.setIsPlayed(true);
							MessageData.update(msgData);
							activity2.mChatAdpater.notifyDataSetChanged();
						}
						// 直接点击收到缓存消息
						msgData.setDeliveryStatus(MessageData.DeliveryStatus.PENDING);
						// The status was set to PENDING just above. A second tap during the
						// download therefore fails the outer check and, with nothing cached, does
						// nothing.
						viewHolder.progress2.setVisibility(View.VISIBLE);
						viewHolder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
						// Both views are null-checked because some row layouts may not inflate
						// them; progress2 and tvDownloadUploadPercent are used without a check.
						if(viewHolder.progressLayout != null) {
							viewHolder.progressLayout.setVisibility(View.VISIBLE);
						}
						
						if(viewHolder.cancelButton != null) {
							viewHolder.cancelButton.setVisibility(View.GONE);
						}
						// PicCallBack gets the activity and mHandler, so download results can
						// reach this listener's handler too.
						ImageSendRecv.download(msgData, null, null, viewHolder, new PicCallBack(activity2, mHandler));
					} else {
						if (msgData.isAttachmentCached()) {
							//已缓存，播放视频
							if(!msgData.getIsPlayed()) {
								msgData.setIsPlayed(true);
								MessageData.update(msgData);
								activity2.mChatAdpater.notifyDataSetChanged();
							}
							playMedia(activity2, msgData);
						}
					}
				}
				break;
		default:
			break;
		}

	}

	/**
	 * Created while the listener is built, and shared by the warning screen and the download
	 * callback.
	 */
	private final Handler mHandler = new ActivityHandler1(this);

	/**
	 * A static nested class with a weak reference, so queued messages do not keep the listener or
	 * its activity alive.
	 */
	private static class ActivityHandler1 extends Handler {
		protected final WeakReference<PictureClickLinstener> mActivity;

		private ActivityHandler1(PictureClickLinstener activity) {
			mActivity = new WeakReference<PictureClickLinstener>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 11 is acted on; any other value falls to the default and is ignored.
			case 11:
				// 继续查看图片
				PictureClickLinstener activity = mActivity.get();
				if (activity != null) {
					activity.startPicViewActivity();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Passes the message id, session id and isMsgOfBAR flag as extras, then marks the session
	 * activity as needing a refresh once the viewer has been started.
	 */
	private void startPicViewActivity() {
		SessionActivity ctx = mContext.get();
		if(ctx == null) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, SessionImageShowActivity.class);
		intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msgData.getId());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", msgData.getSessionId());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.IS_BURN_MSG", msgData.isMsgOfBAR());
		ctx.startActivity(intent);
		ctx.setNeedRefresh(true);
	}

	/**
	 * Static so other code can play a cached video without a listener; it assumes
	 * getAttachmentCached returns a usable path.
	 */
	public static void playMedia(Activity activity, MessageData msgData) {
		File mFile = new File(msgData.getAttachmentCached());
		Intent intent = new Intent(activity, VideoPlaybackActivity.class);
		intent.setData(Uri.fromFile(mFile));
		intent.putExtra("com.mivaro.snmessenger.intent.extra.VIDEO_PATH", mFile.getAbsolutePath());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FIRST_FRAME_PATH", msgData.getImageThumbnailCached());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.PLAY_ONLY_MODE", true);
		// Cast to long so the extra is stored as a long, and the receiver must read it with a long
		// getter.
		intent.putExtra("com.mivaro.snmessenger.intent.extra.MEDIA_DURATION", (long) msgData.getMediaDuration());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.IS_BURN_MSG", msgData.isMsgOfBAR());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msgData.getId());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", msgData.getSessionId());
		activity.startActivity(intent);
	}
}
