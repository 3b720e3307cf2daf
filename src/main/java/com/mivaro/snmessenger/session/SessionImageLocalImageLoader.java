/*
 * Loads and shows the image attached to a chat message, keeping decoded bitmaps keyed by the
 * attachment's remote URI in two caches. The first is an access-ordered map holding one bitmap;
 * whatever it evicts moves into a soft-reference map. loadImage tries both caches, then decodes
 * the locally cached attachment file, and otherwise starts a download on a static pool of five
 * threads. A callback posts progress and the result to the UI thread, then re-runs loadImage and
 * showImageAsyn. The progress bar's tag, "sessionId+messageId", records which message the widgets
 * currently belong to, and the callbacks check it before touching them.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.ImageSendRecv;
import com.mivaro.snmessenger.util.StaticPhotos;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifImageView;

/**
 * 会话图片的加载与显示，带两级缓存
 */
public class SessionImageLocalImageLoader {

	private static final String TAG = "SessionImageLocalImageLoader";
	/**
	 * 下载线程池的最大线程数
	 */
	public static final int MAX_POOL_THREADS = 5;
	/**
	 * Static, so every loader instance shares the same five worker threads.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(MAX_POOL_THREADS);

	/**
	 * With a capacity of one, adding a second bitmap pushes the older one into the soft-reference
	 * cache.
	 */
	private static final int MAX_CAPACITY = 1;
	/**
	 * When false, download tasks are still submitted but start no download and set up no progress
	 * widgets.
	 */
	private boolean isFromInternet = true;

	// 第二级缓存，使用ConcurrentHashMap，和第一级缓存可能会涉及到多线程的同步的问题
	private final ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			0);

	// 第一级缓存
	private final HashMap<String, Bitmap> mFirstLevelCache = new LinkedHashMap<String, Bitmap>(0, 0.75f,
			true) {
		// The third constructor argument (true) makes iteration follow access order, so the eldest
		// entry is the least recently used.
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// Evicted bitmaps are kept only through soft references, so the garbage collector may
			// clear them later.
			if (size() > MAX_CAPACITY) {
				// 超出容量时，把最久未使用的图片移入第二级缓存
				mSecondLevelCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			}
			return false;
		}
	};

	// 判断图片是否处于缓存中，如果处于缓存中，就从缓存中取出图片
	private Bitmap getBitmapFromCache(MessageData msg, Boolean isOrginalLoad) {
		// Returns null when the message has no remote URI, because the URI string is the cache
		// key.
		Bitmap bmp = null;
		Uri uri = msg.getAttachmentRemoteUri();
		if (uri != null) {
			String url = uri.toString();
			// An original-size request skips both caches, since they may hold the reduced version
			// under the same key.
			if (!isOrginalLoad) {
				// 查看第一级缓存中是否存在键key对应的值，如果有，那么返回对应的图像
				if ((bmp = getFromFirstLevelCache(url)) != null)
					return bmp;

				// 如果从第一级缓存中没有取得bitmap，那么从第二级缓存中取得bitmap
				if ((bmp = getFromSecondLevelCache(url)) != null)
					return bmp;
			}
			if (msg.isAttachmentCached()) {
				Uri imageUrl;
					imageUrl = msg.getAttachmentCachedUri();
				if (imageUrl == null)
					return bmp;

				// The reduced 800x600 file is not decoded when the original was requested, so the
				// caller sees null and starts a download.
				if (msg.getIsThumbsnail800x600() && isOrginalLoad) {
				} else {
					LogX.d("SessionImageLoader FromCache", imageUrl.toString());
					// Decoding targets about 360 dp converted to pixels.
					int requredSize = DensityUtils.dip2px(360f);
					bmp = SessionTools.decodeImageUri(imageUrl, requredSize);
					if (bmp != null)
						addImage2Cache(url, bmp);
				}

			}
		}

		return bmp;
	}

	private Bitmap getFromSecondLevelCache(String url) {
		Bitmap bmp = null;
		SoftReference<Bitmap> bitmapReference = mSecondLevelCache.get(url);
		if (bitmapReference != null) {
			bmp = bitmapReference.get();
			// Cleared or recycled bitmaps are dropped from the map so later lookups do not find
			// them again.
			if (bmp == null || bmp.isRecycled()) {
				bmp = null;
				mSecondLevelCache.remove(url);
			}
		}

		return bmp;
	}

	private Bitmap getFromFirstLevelCache(String url) {
		synchronized (mFirstLevelCache) {
			Bitmap bmp = mFirstLevelCache.get(url);
			if (bmp != null) {
				// A recycled bitmap cannot be drawn, so its entry is removed and the caller falls
				// through to the next source.
				if (bmp.isRecycled()) {
					// 如果发现如果已经取回的引用的bitmap已经释放，此时需要删除这个对象
					bmp = null;
					mFirstLevelCache.remove(url);
				} else {
					// 把刚使用完的图片重新放入，标记为最近使用
					mFirstLevelCache.remove(url);
					mFirstLevelCache.put(url, bmp);
				}
			}

			return bmp;
		}
	}

	public void showImageAsyn(ImageView mPhotoView, MessageData msg, Bitmap bmp, boolean isGIF, SessionImageShowActivity activity, Boolean isOrginalLoad) {
		// GIFs are shown straight from the cached file so they animate; if that throws, the bitmap
		// path below runs as a fallback.
		if (isGIF && msg.isAttachmentCached() && mPhotoView instanceof GifImageView) {
			try {
				((GifImageView) mPhotoView).setImageURI(msg.getAttachmentCachedUri());
				return;
			} catch (Exception e) {
				LogX.e(TAG, e);
			}
		}

		if (bmp != null) {
			LogX.d("SessionImageLoader ", msg.getAttachmentCachedUri()+"");
			mPhotoView.setImageBitmap(bmp);
		} else {
			if (msg.isImageThumbnailCached()) {
				try {
					String pathThumbnail = msg.getImageThumbnailUri().getPath();
					Bitmap bitmap = BitmapFactory.decodeFile(pathThumbnail);
					// Scales and centre-crops the stored thumbnail to 100x100 before showing it.
					Bitmap result = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
					mPhotoView.setImageBitmap(result);
				} catch (Exception e) {
					LogX.e(TAG, e);
					mPhotoView.setImageBitmap(activity.getDefaultBitmap());
				}
			} else {
				mPhotoView.setImageBitmap(activity.getDefaultBitmap());
			}
		}
	}

	// 判断缓存中是否存在图像，如果不存在，从网络中下载，并加入缓存，如果存在，直接从缓存中返回
	public Bitmap loadImage(final ImageView mPhotoView, ProgressBar progress, Button loadAgain,
			TextView loadSize, Button loadOrginal, Button loadCancle, Boolean isOrginalLoad, final MessageData msg,
			final SessionImageShowActivity activity) {

		// 如果缓存过就从缓存中取出数据
		Bitmap bmp = getBitmapFromCache(msg,isOrginalLoad);
		// The viewer has moved to another message, so the buttons and progress widgets must not be
		// changed for this one.
		if(activity.getCurrentMessageId()!=msg.getId()){
			return bmp;
		}
		// The size is in bytes and is divided by 1024 with integer division. For example, 513024
		// bytes gives 501 and shows the button, while 510976 bytes gives 499 and hides it.
		if (msg.getAttachmentSize() / 1024 >= 500 && msg.getIsThumbsnail800x600()) {
			LogX.d("SessionImageLoader", "loadOrginal VISIBLE");
			loadOrginal.setVisibility(View.VISIBLE);
		} else {
			LogX.d("SessionImageLoader", "loadOrginal GONE");

			loadOrginal.setVisibility(View.GONE);
		}
		if (bmp == null && activity.getCurrentMessageId()==msg.getId()) {
			// A cached file that could not be decoded for the normal view shows the
			// cracked-picture image; a missing file or an original-size request leads to a
			// download instead.
			if (msg.isAttachmentCached() && !isOrginalLoad) {
				try {
					bmp = BitmapFactory.decodeFile(StaticPhotos.getCrackedPictureUri().toString());
				} catch (Exception e) {
					LogX.e(TAG, e);
				}
			} else
				downloadImageFromInternetAsyn(mPhotoView, progress, loadAgain, loadSize, loadOrginal, loadCancle, isOrginalLoad, msg,
						activity);
		}

		return bmp;
	}

	// 从网络中下载图片
	private void downloadImageFromInternetAsyn(final ImageView mPhotoView, ProgressBar progress, Button loadAgain,
			TextView loadSize, Button loadOrginal, Button loadCancle, final Boolean isOrginalLoad, final MessageData msg,
			final SessionImageShowActivity activity) {
		Uri uri = msg.getAttachmentRemoteUri();

		if (uri != null) {
			final String imageUrl = uri.toString();

			if (isFromInternet) {
				// The tag ties these widgets to this message; checkProgressBar compares it later.
				progress.setTag(msg.getSessionId() + "+" + msg.getId());
				// The bar is reset only for a new download, so returning to a URL that is still
				// downloading keeps its progress.
				if(!PhotoContainer.isDownloading(imageUrl)){
					progress.setProgress(2);
				}
				progress.setVisibility(View.VISIBLE);
				loadSize.setVisibility(View.VISIBLE);
				loadCancle.setVisibility(View.VISIBLE);
				if (isOrginalLoad) {
					loadOrginal.setVisibility(View.GONE);
				}
			}
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					try {
						if (isFromInternet) {

							LogX.d("cooker", "-----imageUrl = " + imageUrl);
							// With integer division, 512000 bytes gives 500 and fetches the
							// reduced 800x600 version. Original-size requests and GIFs always
							// fetch the full file.
							if (msg.getAttachmentSize() / 1024 >= 500 && !isOrginalLoad&&!msg.isGIF()) {
								ImageSendRecv.download800x600(msg, this, null, null,
										new CDownloadPictureCallback(mPhotoView, progress, loadAgain, loadSize,
										loadOrginal, loadCancle, isOrginalLoad, imageUrl));
							} else {
								ImageSendRecv.download(msg, this, null, null,
										new CDownloadPictureCallback(mPhotoView, progress, loadAgain, loadSize,
										loadOrginal, loadCancle, isOrginalLoad, imageUrl));
							}						
						}
					} catch (Exception e) {
						LogX.e(SessionImageLocalImageLoader.class.getSimpleName(), "executorService: run() ---- ", e);
						// Clearing the downloading mark lets a later attempt restart this URL.
						PhotoContainer.removeDownloadingUrl(imageUrl);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progress.setVisibility(View.GONE);
								loadSize.setVisibility(View.GONE);
								loadCancle.setVisibility(View.GONE);
								loadAgain.setVisibility(View.VISIBLE);
								Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		}
	}

	// 将一个图像加入到缓存中
	public void addImage2Cache(String url, Bitmap bmp) {
		// A null key or bitmap is ignored rather than stored.
		if (bmp == null || url == null)
			return;

		// Locked because downloads and the UI thread both touch this map; the put may also evict
		// into the second-level cache.
		synchronized (mFirstLevelCache) {
			mFirstLevelCache.put(url, bmp);
		}
	}

	public void setFromInternet(boolean isFromInternet) {
		this.isFromInternet = isFromInternet;
	}

	/**
	 * Holds the widgets of one download request, so progress and completion can update them after
	 * the user may have moved on.
	 */
	private class CDownloadPictureCallback implements ImageSendRecv.ProcessingCallback {
		private final ImageView mPhotoView;
		private final ProgressBar mDownloadProgress;
		private final Button mloadAgain;
		private final TextView mloadSize;
		private final Button mloadorginal;
		private final Button mloadCancle;
		private final boolean misOriginalLoad;
		private final String imageUrl;

		CDownloadPictureCallback(ImageView mPhotoView, ProgressBar progress, Button loadAgain,
				TextView loadSize, Button loadorginal, Button loadCancle, boolean isOrginalLoad, String imageUrl) {
			this.mPhotoView = mPhotoView;
			this.mDownloadProgress = progress;
			this.mloadAgain = loadAgain;
			this.mloadSize = loadSize;
			this.imageUrl = imageUrl;
			this.mloadorginal = loadorginal;
			this.mloadCancle = loadCancle;
			this.misOriginalLoad = isOrginalLoad;
		}

		@Override
		public boolean onProcessing(long current, long total, final MessageData msg, Object t3, Object t4, Object t5) {

			// Keeps total at least as large as current.
			if (current > total)
				total = current;

			// 估算下载进度，总大小至少按100计算
			final long max = (total < 100) ? 100 : total;
			// For example, current 512000 and total 1024000 give a step of 10240 and 50 percent. A
			// total under 100 is treated as 100, so the divisor is at least 1.
			final int percent = (int) (current / (max / 100));

			// 验证进度条的正确性
			if (checkProgressBar(msg)) {
				// 在UI线程更新界面进度条显示
				final SessionImageShowActivity activity = SessionImageShowActivity.getActivateActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips UI work when the whole-number percentage has not changed since
							// the last update.
							if (mDownloadProgress.getProgress() != percent) {
								mDownloadProgress.setProgress(percent);
								mloadSize.setText(Formatter.formatFileSize(activity, current) + "/"
										+ Formatter.formatFileSize(activity, max));
								// The three widgets are shown again only when all of them are
								// hidden.
								if (mDownloadProgress.getVisibility() != View.VISIBLE
										&& mloadSize.getVisibility() != View.VISIBLE
										&& mloadCancle.getVisibility() != View.VISIBLE) {
									mDownloadProgress.setVisibility(View.VISIBLE);
									mloadSize.setVisibility(View.VISIBLE);
									mloadCancle.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				}
			}
			LogX.d("cooker", "percent:" + percent);
			return true;
		}

		@Override
		public void onComplete(boolean bSuccess, final MessageData msg, Object t3, Object t4, Object t5) {
			final SessionImageShowActivity activity = SessionImageShowActivity.getActivateActivity();
			LogX.d("SessionImageLoader before bSuccess", msg.getAttachmentCachedUri()+"");
			if (activity != null) {
				// 在UI线程更新界面内容
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The downloading mark is cleared on the UI thread whether the download
						// succeeded or failed.
						PhotoContainer.removeDownloadingUrl(imageUrl);
						// The widgets may have been reused for another message, so they are hidden
						// only if the tag still matches.
						if (checkProgressBar(msg)) {
							mloadSize.setVisibility(View.GONE);
							mDownloadProgress.setVisibility(View.GONE);
							mloadCancle.setVisibility(View.GONE);
						}
						if (bSuccess) {
							if (activity.getCurrentMessageId() == msg.getId()) {
								if (msg.getAttachmentSize() / 1024 >= 500 && msg.getIsThumbsnail800x600()) {
									mloadorginal.setVisibility(View.VISIBLE);
									LogX.d("SessionImageLoader", "loadOrginal VISIBLE complete");
								} else {
									mloadorginal.setVisibility(View.GONE);
									LogX.d("SessionImageLoader", "loadOrginal GONE complete");
								}
							}
							LogX.d("SessionImageLoader  bSuccess", msg.getAttachmentCachedUri()+"");
							if (msg.isAttachmentCached()) {
								// bSuccess时，更新图片浏览
								if (misOriginalLoad) {
									getBitmapFromCache(msg, true);
									mPhotoView.setTag("com.mivaro.snmessenger.intent.action.ADAPTER_UPDATE");
								}else{
									mPhotoView.setTag(null);
								}
								// loadImage is called with false so it checks the caches first;
								// its result becomes the bitmap shown.
								showImageAsyn(mPhotoView, msg, loadImage(mPhotoView, mDownloadProgress, mloadAgain,
										mloadSize, mloadorginal, mloadCancle, false, msg, activity), msg.isGIF(), activity, misOriginalLoad);
							}
						} else {
							mloadAgain.setVisibility(View.VISIBLE);
							if (FileUtil.isSDCARDMounted()) {
								Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, R.string.download_fail_no_sd_card, Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			}

			// 下载完毕发出通告, 通知其他人
			if (bSuccess && msg.isAttachment() && !msg.isImageThumbnailCached() && msg.isAttachmentCached()) {
				Intent intent = new Intent("com.mivaro.snmessenger.intent.action.PICTURE_DOWNLOADED");
				intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", msg.getSessionId());
				intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msg.getId());
				intent.putExtra("com.mivaro.snmessenger.intent.extra.LOCAL_PATH", msg.getAttachmentCached());
				intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_LENGTH", msg.getAttachmentSize());
				try {
					SnApp.getApplication().sendBroadcast(intent);
				} catch (Exception e) {
					LogX.e(TAG, "onComplete() ---- " + e.toString(), e);
				}
			}
		}

		private boolean checkProgressBar(MessageData msg) {
			String newTag = msg.getSessionId() + "+" + msg.getId();
			// Matches the tag format set when the download started.
			return TextUtils.equals(newTag, (String) mDownloadProgress.getTag());
		}
	}
}
