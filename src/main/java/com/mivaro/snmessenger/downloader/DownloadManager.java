/*
 * Turns server object ids or local paths into request-parameter maps, derives a cache key from
 * each map's "fileName" entry, and passes both to an xUtils BitmapUtils along with a
 * PictureDownloader that fetches the file when the cache misses. Portraits go through their own
 * BitmapUtils with a separate download directory, while pictures and gifs share the other one.
 * Built-in system avatars are set from app resources without any request. The cache-lookup helpers
 * use the same key derivation, so getCachedBitmapFile, getPortrait and scanPicture can find a
 * displayed file on disk given the same id, size and gif flag.
 */
package com.mivaro.snmessenger.downloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.snim.xutils.bitmap.callback.GifLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.StaticPhotos;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Holds no instance state; loading methods build a fresh display config and downloader per call,
 * so settings such as the failure drawable do not carry over between requests.
 */
public class DownloadManager {

	/**
	 * Each thumbnail constant chooses the "WxH_100" infix that getRequestParas inserts into the
	 * file name, while ORGINAL keeps the id itself as the file name; scanPicture falls back from
	 * ORGINAL to 800x600, then 256x256, then 120x120.
	 */
	public enum PictureSize {
		ORGINAL,
		THUM120X120,
		THUM800X600,
		THUM256X256
	}
	
	public static final String TAG = DownloadManager.class.getSimpleName();
	/**
	 * Created when the class loads, so SnApp.getAppContext() must already return a context by
	 * then; this instance caches pictures and gifs under the picture download path.
	 */
	private static final BitmapUtils sBitmapUtils = new BitmapUtils(SnApp.getAppContext(), DownloaderConstant.PICTURE_DOWNLOAD_PATH);
	/**
	 * Portraits use a separate instance so their disk cache lives in its own directory, which is
	 * why getPortrait looks here rather than in sBitmapUtils.
	 */
	private static final BitmapUtils sPortraitBitmapUtils = new BitmapUtils(SnApp.getAppContext(), DownloaderConstant.PORTRAIT_DOWNLOAD_PATH);

	/**
	 * 显示头像。
	 * 
	 * @param container 显示区域
	 * @param objectId 头像的服务器标识
	 * @param fileType 头像的文件类型，如"permanent"或"temporary"
	 * @param picSize 照片尺寸
	 * @param loadingDrawable 加载时显示的图片
	 * @param failedDrawable 加载失败时显示的图片
	 * @param callback 监听器
	 */
	public static void displayPortrait(final View container,
									   final String objectId,
									   final String fileType,
									   final PictureSize picSize,
									   final Drawable loadingDrawable,
									   final Drawable failedDrawable,
									   final LoadBitmapCallback<View> callback) {
		// A positive id marks a built-in avatar that is set straight from resources: no download
		// starts, the loading and failed drawables go unused and the callback is never called.
		int resId = StaticPhotos.getSystemAvatarId(objectId);
		if (resId > 0) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageResource(resId);
			} else {
				container.setBackgroundResource(resId);
			}
		} else {
			// Portraits always use the extension-tolerant builder with isGif false, so an id
			// without a dot gets ".png" added before the size infix.
			HashMap<String, String> requestParas = getRequestParas(objectId, fileType, picSize, false, null, 0);
			displayPicture(sPortraitBitmapUtils, container, requestParas, loadingDrawable, failedDrawable, callback);
		}
	}
	
	/**
	 * 显示头像，尺寸为 120x120 缩略图。
	 */
	public static void displayPortrait(final View container,
									   final String objectId,
									   final String fileType,
									   final Drawable loadingDrawable,
									   final Drawable failedDrawable,
									   final LoadBitmapCallback<View> callback) {
		// Portraits shown through this overload are cached under the 120x120 key, so getPortrait
		// must be asked for THUM120X120 to find the same file.
		displayPortrait(container, objectId, fileType, PictureSize.THUM120X120, loadingDrawable, failedDrawable, callback);
	}

	/**
	 * 显示服务器图片。
	 * 
	 * @param container 显示区域
	 * @param objectId 图片的服务器标识
	 * @param fileType 图片的文件类型，仅支持"permanent"
	 * @param resize 大小缩放
	 * @param loadingDrawable 加载时显示的图片
	 * @param failedDrawable 加载失败时显示的图片
	 * @param callback 监听器
	 */
	public static void displaySrvImage(final View container,
									   final String objectId,
									   final String fileType,
									   final PictureSize resize,
									   final Drawable loadingDrawable,
									   final Drawable failedDrawable,
									   final LoadBitmapCallback<View> callback) {
		// The three-argument builder returns null for any fileType other than "permanent" or for
		// an id without an extension, and displayPicture then shows failedDrawable instead of
		// loading.
		HashMap<String, String> requestParas = getRequestParas(objectId, fileType, resize);
		displayPicture(sBitmapUtils, container, requestParas, loadingDrawable, failedDrawable, callback);
	}
	
	
	/**
	 * 获取头像，系统头像从资源中解码，其他头像从磁盘缓存中读取。
	 * 
	 * @param objectId 头像的服务器标识
	 */
	public static Bitmap getPortrait(String objectId, PictureSize picSize){
		Bitmap portraitBitmap=null;
		// An empty id, a missing cache file or a failed decode all end with null being returned.
		if(!TextUtils.isEmpty(objectId)){
			int resId = StaticPhotos.getSystemAvatarId(objectId);
			if (resId > 0) {
				portraitBitmap = BitmapFactory.decodeResource(SnApp.getAppContext().getResources(), resId);
			} else {
				HashMap<String, String> requestParas = getRequestParas(objectId, "permanent", picSize, false, null, 0);
				// Looks only in the portrait disk cache; the key depends on id, size and gif flag
				// but not on fileType, so a portrait first shown as "temporary" is found here too.
				File cachedFile = sPortraitBitmapUtils.getBitmapFileFromDiskCache(generatePictureKey(requestParas));
				if (cachedFile != null && cachedFile.exists()) {
					// Decodes the whole cached file synchronously on the calling thread.
					BitmapDrawable bd = new BitmapDrawable(cachedFile.getAbsolutePath());
					portraitBitmap = bd.getBitmap();
				}
			}
		}
		return portraitBitmap;
	}

	/**
	 * 显示缩略图
	 * 
	 * @param container 显示区域
	 * @param objectId 图片的服务器标识
	 * @param fileType 图片的文件类型，如"permanent"或"temporary"
	 * @param picSize 照片尺寸
	 * @param loadingDrawable 加载时显示的图片
	 * @param failedDrawable 加载失败时显示的图片
	 * @param callback 监听器
	 */
	public static void displayBitmap(final View container,
									 final String objectId,
									 final String fileType,
									 final PictureSize picSize,
									 final Drawable loadingDrawable,
									 final Drawable failedDrawable,
									 final LoadBitmapCallback<View> callback) {
		// Passes no max size, session or sequence; with sequence 0, a non-local "temporary" id
		// ends up showing failedDrawable.
		displayBitmap(container, objectId, fileType, picSize, loadingDrawable,
				failedDrawable, callback, null, null, 0);
	}
	
	
	/**
	 * 显示缩略图
	 * 
	 * @param container 显示区域
	 * @param objectId 图片的服务器标识
	 * @param fileType 图片的文件类型，如"permanent"或"temporary"
	 * @param picSize 照片尺寸
	 * @param loadingDrawable 加载时显示的图片
	 * @param failedDrawable 加载失败时显示的图片
	 * @param callback 监听器
	 * @param sessionId 消息会话id
	 * @param sequence 消息序列
	 */
	public static void displayBitmap(final View container,
									 final String objectId,
									 final String fileType,
									 final PictureSize picSize,
									 final Drawable loadingDrawable,
									 final Drawable failedDrawable,
									 final LoadBitmapCallback<View> callback,
									 final String sessionId,
									 final long sequence) {
		// Passes a null maxSize, so the decoded bitmap is limited only by the cloned default
		// config.
		displayBitmap(container, objectId, fileType, picSize, loadingDrawable,
				failedDrawable, callback, null, sessionId, sequence);
	}
	
	/**
	 * 显示缩略图
	 * 
	 * @param container 显示区域
	 * @param objectId 图片的服务器标识
	 * @param fileType 图片的文件类型，如"permanent"或"temporary"
	 * @param picSize 照片尺寸
	 * @param loadingDrawable 加载时显示的图片
	 * @param failedDrawable 加载失败时显示的图片
	 * @param callback 监听器
	 * @param maxSize 最大缓存的bitmap尺寸
	 * @param sessionId 消息会话id
	 * @param sequence 消息序列
	 */
	public static void displayBitmap(final View container,
									 final String objectId,
									 final String fileType,
									 final PictureSize picSize,
									 final Drawable loadingDrawable,
									 final Drawable failedDrawable,
									 final LoadBitmapCallback<View> callback,
									 final BitmapSize maxSize,
									 final String sessionId,
									 final long sequence) {
		HashMap<String, String> requestParas = null;
		// Local paths are checked first so they bypass the sequence rule below; both branches
		// build the same map, and the split only decides whether a temporary file without a
		// positive sequence is rejected.
		if (isLocalPath(objectId)) {
			requestParas = getRequestParas(objectId, fileType, picSize, false, sessionId, sequence);
		} else if ("temporary".equals(fileType)
				&& sequence <= 0) {
			// 无有效序号的临时文件无法下载，显示失败图片
		} else {
			// Example: objectId "abc.jpg", "temporary", THUM120X120, session "s1", sequence 7
			// gives fileName "abc.jpg.120x120_100.jpg", requestId "abc", sessionId "s1" and
			// sequence "7".
			requestParas = getRequestParas(objectId, fileType, picSize, false, sessionId, sequence);
		}
		// requestParas stays null for a rejected temporary file or an empty id, and displayPicture
		// turns that into the failed drawable.
		displayPicture(sBitmapUtils, container, requestParas, loadingDrawable, failedDrawable, callback, maxSize);
	}

	/**
	 * 获取下载文件的Http请求参数的Map，仅支持永久存储空间的文件。
	 * @param objectId 文件的服务器标识
	 * @param fileType 文件的类型，须为"permanent"
	 * @param picSize 照片尺寸
	 * @return 下载文件的Http请求参数的Map
	 */
	private static HashMap<String, String> getRequestParas(String objectId, String fileType, PictureSize picSize) {
		// Unlike the six-argument builder, this one rejects ids without an extension instead of
		// adding one, and it keeps the full id, extension included, in the "objectId" entry.
		HashMap<String, String> requestParas = null;
		/** 全路径文件名中最后一个“.”的位置。 */
		int index = 0;
		String fileName;
		String isThumbnail = Boolean.FALSE.toString();
		// Each rejected case logs a warning and returns null rather than throwing.
		if (TextUtils.isEmpty(objectId)) {
			LogX.w(TAG, "The argument objectId is null!");
		} else if (!"permanent".equals(fileType)) {
			LogX.w(TAG, "The argument fileType is not FILE_TYPE_PERMANENT!");
		} else {
			index = objectId.lastIndexOf(".");
			if (index == -1) {
				LogX.w(TAG, "No file extension!");
			} else {
				/** objectId的基础部分，不含全路径文件名后缀的部分。 */
				String baseObjectId = objectId.substring(0, index);
				requestParas = new HashMap<String, String>();
				String extension;
				switch (picSize) {
					case THUM120X120:
						// The extension starts at the dot, so "abc.jpg" gives base "abc",
						// extension ".jpg" and fileName "abc.120x120_100.jpg".
						extension = objectId.substring(index);
						fileName = String.format("%s.120x120_100%s", baseObjectId, extension);
						isThumbnail = Boolean.TRUE.toString();
						break;
					case THUM800X600:
						extension = objectId.substring(index);
						fileName = String.format("%s.800x600_100%s", baseObjectId, extension);
						isThumbnail = Boolean.TRUE.toString();
						break;
					case THUM256X256:
						extension = objectId.substring(index);
						fileName = String.format("%s.256x256_100%s", baseObjectId, extension);
						isThumbnail = Boolean.TRUE.toString();
						break;						
					// ORGINAL and any other value request the id unchanged and leave isThumbnail
					// as "false".
					case ORGINAL:
					default:
						fileName = objectId;
						break;
				}
				// fileName doubles as the cache key through generatePictureKey, so changing this
				// format orphans files already cached under the old name.
				requestParas.put("fileName", fileName);
				requestParas.put("fileType", fileType);
				requestParas.put("isThumbnail", isThumbnail);
				if ("permanent".equals(fileType)) {
					requestParas.put("objectId", objectId);
				}
			}
		}
		return requestParas;
	}

	/**
	 *  获取下载文件的Http请求参数的Map。
	 *
	 * @param objectId 文件的服务器标识
	 * @param fileType 文件的类型，如"permanent"或"temporary"
	 * @param picSize 照片尺寸
	 * @param isGif 是否gif图片。当objectId不带后缀名时，根据该参数为缩略图文件名添加图片后缀名。
	 * @param sessionId 消息会话id
	 * @param sequence 消息序号
	 * @return 下载文件的Http请求参数的Map
	 */
	private static HashMap<String, String> getRequestParas(String objectId, String fileType, PictureSize picSize,
														   boolean isGif, String sessionId, long sequence) {
		HashMap<String, String> requestParas = null;
        /** 全路径文件名中最后一个“.”的位置。 */
        int index = 0;
        String fileName;
        String isThumbnail = Boolean.FALSE.toString();
		String baseObjectId;
        if (TextUtils.isEmpty(objectId)) {
            LogX.w(TAG, "The argument objectId is null!");
        } else {
            // index marks where the extension starts and later also bounds baseObjectId.
            index = objectId.lastIndexOf(".");
            String revisedPath = objectId;
            if (index == -1) {
				// Without a dot, the end of the id is used, so substring(index) on revisedPath
				// yields just the added suffix; for example, "abc" with isGif false gives
				// extension ".png".
				index = objectId.length();
                if (isGif) {
                    revisedPath += ".gif";
                } else {
                    revisedPath += ".png";
                }
            }
			requestParas = new HashMap<String, String>();
			String extension;
			switch (picSize) {
				case THUM120X120:
					// Unlike the three-argument builder, the whole revisedPath comes before the
					// infix: "abc.jpg" gives "abc.jpg.120x120_100.jpg", and "abc" gives
					// "abc.png.120x120_100.png".
					extension = revisedPath.substring(index);
					fileName = String.format("%s.120x120_100%s", revisedPath, extension);
					isThumbnail = Boolean.TRUE.toString();
					break;
				case THUM800X600:
					extension = revisedPath.substring(index);
					fileName = String.format("%s.800x600_100%s", revisedPath, extension);
					isThumbnail = Boolean.TRUE.toString();
					break;
				case THUM256X256:
					extension = revisedPath.substring(index);
					fileName = String.format("%s.256x256_100%s", revisedPath, extension);
					isThumbnail = Boolean.TRUE.toString();
					break;
				case ORGINAL:
				default:
					// The original size uses objectId as given, so an extensionless id gets no
					// added suffix here.
					fileName = objectId;
					break;
			}
		
			// baseObjectId drops the extension, so "abc.jpg" gives "abc"; for an extensionless id,
			// index equals its length and the whole id is kept.
			baseObjectId = objectId.substring(0, index);
			requestParas.put("fileName", fileName);
			requestParas.put("fileType", fileType);
			requestParas.put("isThumbnail", isThumbnail);
			
			if ("permanent".equals(fileType)) {
				requestParas.put("objectId", baseObjectId);
            } else {
                requestParas.put("requestId", baseObjectId);
                requestParas.put("sessionId", sessionId);
                // A non-positive sequence is left out of the map entirely rather than being sent
                // as "0".
                if (sequence > 0) {
                    requestParas.put("sequence",String.valueOf(sequence));
                }
            }
        }

        return requestParas;
    }

	/**
	 * Shared loader for portraits and server pictures; a null map means the request was rejected
	 * earlier.
	 */
	private static void displayPicture(BitmapUtils bitmapUtils,
									   final View container,
									   Map<String, String> requestParas,
									   final Drawable loadingDrawable,
									   final Drawable failedDrawable,
									   final LoadBitmapCallback<View> callback,
									   final BitmapSize maxSize) {
		// container may be null only on this path, because the loading branch below dereferences
		// it.
		if (requestParas == null) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(failedDrawable);
			} else if (container != null) {
				container.setBackgroundDrawable(failedDrawable);
			}
		} else {
			// Cloned so that the per-call drawables and max size do not change the default config
			// used by later loads.
			BitmapDisplayConfig bdc = bitmapUtils.cloneDefaultDisplayConfig();
			if (maxSize != null) {
				bdc.setBitmapMaxSize(maxSize);
			}
			bdc.setLoadFailedDrawable(failedDrawable);
			bdc.setLoadingDrawable(loadingDrawable);
			// Static pictures pass false here, while displayGif passes true.
			bdc.setShowOriginal(false);
	        
			// The downloader carries the request map and takes its expiry and timeouts from the
			// instance's global config, so changes to that config apply to these downloads too.
			PictureDownloader downloader = new PictureDownloader(requestParas);
			BitmapGlobalConfig bgc = bitmapUtils.getBitmapGlobalConfig();
	        downloader.setContext(SnApp.getAppContext());
	        downloader.setDefaultExpiry(bgc.getDefaultCacheExpiry());
			downloader.setDefaultConnectTimeout(bgc.getDefaultConnectTimeout());
			downloader.setDefaultReadTimeout(bgc.getDefaultReadTimeout());
	        String uri = generatePictureKey(requestParas);
	        // The view's own id serves as the tag key, storing the cache key of the image this
	        // view was last asked to show.
	        container.setTag(container.getId(), uri);
	        // uri is the key BitmapUtils loads and caches under, and the downloader is handed the
	        // request map built above.
	        bitmapUtils.display(container, uri, bdc, callback, downloader);
		}
	}

	/**
	 * 从内存缓存中获取图片。
	 *
	 * @param filePath 图片的缓存地址
	 * @param width 缓存图片的宽度
	 * @param height 缓存图片的高度
	 */
	public static Bitmap getBitmapFromMemoryCache(String filePath,
												  int width,
												  int height) {
		// Built the same way as in addBitmapToMemoryCache, so a lookup with the same path, width
		// and height passes identical settings.
		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setBitmapMaxSize(new BitmapSize(width, height));
		bdc.setShowOriginal(false);
		bdc.setAutoRotation(true);
		return sBitmapUtils.getBitmapFromMemCache(filePath, bdc);
	}

	/**
	 * 将图片加入内存缓存。
	 * @param filePath 图片的缓存地址
	 * @param bitmap 图片
	 * @param width 缓存图片的宽度
	 * @param height 缓存图片的高度
	 */
	public static Bitmap addBitmapToMemoryCache(String filePath, Bitmap bitmap,
								   int width,
								   int height) throws IOException {
		// Adds only to the picture instance's cache, not to sPortraitBitmapUtils.
		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setBitmapMaxSize(new BitmapSize(width, height));
		bdc.setShowOriginal(false);
		bdc.setAutoRotation(true);
		return sBitmapUtils.addBitmapToMemoryCache(filePath, bdc, bitmap);
	}

	/**
	 * 显示本地文件缓存中的图片
	 * @param container 显示区域
	 * @param filePath 本地文件地址
	 * @param callback 加载图片的回调
	 * @param loadingDrawableId 加载等待的图片资源id
	 * @param failDrawableId 加载失败的图片资源id
	 * @param width 缓存图片的宽度
	 * @param height 缓存图片的高度
	 */
	public static void displayNativeBitmap(final View container,
										   final String filePath,
										   final BitmapLoadCallBack<View> callback,
										   final int loadingDrawableId,
										   final int failDrawableId,
										   final int width,
										   final int height) {
		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setBitmapMaxSize(new BitmapSize(width, height));
		bdc.setShowOriginal(false);
		bdc.setAutoRotation(true);


		// Zero means no drawable, which leaves the config's loading and failure drawables unset.
		if (loadingDrawableId != 0) {
			Drawable loadingDrawable = SnApp.getAppContext().getResources().getDrawable(loadingDrawableId);
			bdc.setLoadingDrawable(loadingDrawable);
		}

        if (failDrawableId != 0) {
            Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(failDrawableId);
            bdc.setLoadFailedDrawable(failDrawable);
        }

		// With no request map, filePath itself is the key passed to display below.
		PictureDownloader downloader = new PictureDownloader(null);
		downloader.setContext(SnApp.getAppContext());
		BitmapGlobalConfig bgc = sBitmapUtils.getBitmapGlobalConfig();
		downloader.setDefaultExpiry(bgc.getDefaultCacheExpiry());
		downloader.setDefaultConnectTimeout(bgc.getDefaultConnectTimeout());
		downloader.setDefaultReadTimeout(bgc.getDefaultReadTimeout());
		// Tags the view with the raw path, in the same way displayPicture tags it with the
		// generated key.
		container.setTag(container.getId(), filePath);
		sBitmapUtils.display(container, filePath, bdc, callback, downloader);
	}
	
	private static void displayPicture(BitmapUtils bitmapUtils,
									   final View container,
									   Map<String, String> requestParas,
									   final Drawable loadingDrawable,
									   final Drawable failedDrawable,
									   final LoadBitmapCallback<View> callback) {
		displayPicture(bitmapUtils, container, requestParas, loadingDrawable, failedDrawable, callback, null);
	}
	
	/**
	 * Defaults to no session and sequence 0, so a non-local "temporary" gif shows failedDrawable.
	 */
	public static void displayGif(final View container,
                    	 final String objectId,
						 final String fileType,
						 final PictureSize picSize,
						 final Drawable loadingDrawable,
						 final Drawable failedDrawable,
						 final GifLoadCallBack<View> callback) {
        displayGif(container, objectId, fileType, picSize, loadingDrawable, failedDrawable, callback, null, 0);
	}
	
    public static void displayGif(final View container,
                         final String objectId,
                         final String fileType,
                         final PictureSize picSize,
                         final Drawable loadingDrawable,
                         final Drawable failedDrawable,
                         final GifLoadCallBack<View> callback,
                         final String sessionId,
                         final long sequence) {

        HashMap<String, String> requestParas = null;
		// Uses the same acceptance rules as displayBitmap, but isGif true means an extensionless
		// id gets ".gif" added.
		if (isLocalPath(objectId)) {
			requestParas = getRequestParas(objectId, fileType, picSize, true, sessionId, sequence);
		} else if ("temporary".equals(fileType)
				&& sequence <= 0) {
			// 无有效序号的临时文件无法下载，显示失败图片
		} else {
			requestParas = getRequestParas(objectId, fileType, picSize, true, sessionId, sequence);
		}

        // container must not be null, since both branches below dereference it.
        if (requestParas == null) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(failedDrawable);
			} else {
				container.setBackgroundDrawable(failedDrawable);
			}
        } else {
			BitmapDisplayConfig bdc = sBitmapUtils.cloneDefaultDisplayConfig();
			bdc.setLoadFailedDrawable(failedDrawable);
			bdc.setLoadingDrawable(loadingDrawable);
			// No max size is set for gifs, unlike the maxSize option in displayPicture.
			bdc.setShowOriginal(true);

			PictureDownloader downloader = new PictureDownloader(requestParas);
			BitmapGlobalConfig bgc = sBitmapUtils.getBitmapGlobalConfig();
			downloader.setContext(SnApp.getAppContext());
			downloader.setDefaultExpiry(bgc.getDefaultCacheExpiry());
			downloader.setDefaultConnectTimeout(bgc.getDefaultConnectTimeout());
			downloader.setDefaultReadTimeout(bgc.getDefaultReadTimeout());
			String uri = generatePictureKey(requestParas);
			container.setTag(container.getId(), uri);
			// A null callback is replaced with DefaultGifLoadCallBack, so the library always
			// receives a listener.
			sBitmapUtils.displayGif(container, uri, callback == null ? new DefaultGifLoadCallBack() : callback, bdc, downloader);
        }
    }


	/**
	 * 加载本地gif文件
	 * @param container 显示区域
	 * @param gifFile 本地gif文件
	 */
	public static void displayLocalGif(final ImageView container, final File gifFile) {
		// A null or missing file leaves the view unchanged, and an IOException while decoding is
		// only logged.
		if (gifFile != null && gifFile.exists()) {
			try {
				GifDrawable gifFromFile = new GifDrawable(gifFile);
				container.setImageDrawable(gifFromFile);
			} catch (IOException e) {
				LogX.d(TAG, "display local gif ===>fail");
			}
		}
	}

	/**
	 * 获取缓存图片文件。
	 * @param objectId 图片文件服务器id
	 * @param fileType 文件类型
	 * @param picSize 图片尺寸
	 * @param isGif 是否是gif图片。ObjectId不带后缀名且需要返回gif格式文件时，应该设置该参数为true，否则为false
	 * @return 缓存图片文件
	 */
	public static File getCachedBitmapFile(String objectId,
										   String fileType,
										   PictureSize picSize,
										   boolean isGif) {
		// Reads only the picture disk cache, not the portrait one, and returns null when the id is
		// empty; fileType does not affect the key.
		HashMap<String, String> requestParas = getRequestParas(objectId, fileType, picSize, isGif, null, 0);
		return requestParas != null ? sBitmapUtils.getBitmapFileFromDiskCache(generatePictureKey(requestParas)) : null;
	}

	/**
	 * 查找objectId对应的指定尺寸的缓存图片，不存在时依次查找更小尺寸的缓存图片。
	 * @param objectId 原始文件的objectId
	 * @param pictureSize 要查找的图片尺寸
	 * @param isGif 是否是gif图片。ObjectId不带后缀名且需要返回gif格式文件时，应该设置该参数为true，否则为false
	 * @return 找到的缓存图片文件，找不到时为null
	 */
	public static File scanPicture(String objectId,
								   PictureSize pictureSize,
								   boolean isGif) {
		// Always builds keys as "permanent", but because fileType does not enter the key, files
		// cached from "temporary" requests with the same id and size are found too.
		File cacheFile = getCachedBitmapFile(objectId, "permanent", pictureSize, isGif);

		if (cacheFile == null || !cacheFile.exists()) {
			// A miss at 120x120 reaches the default case and yields null, so starting from ORGINAL
			// the recursion makes at most four lookups.
			switch (pictureSize) {
				case THUM800X600:
					cacheFile = scanPicture(objectId, PictureSize.THUM256X256, isGif);
					break;

				case THUM256X256:
					cacheFile = scanPicture(objectId, PictureSize.THUM120X120, isGif);
					break;

				case ORGINAL:
					cacheFile = scanPicture(objectId, PictureSize.THUM800X600, isGif);
					break;

				default:
					cacheFile = null;
					break;
			}
		}
		return cacheFile;
	}

	/**
	 * Only fileName is used, so maps that differ in session, sequence or fileType share a cache
	 * entry; a null or empty map gives null.
	 */
	private static final String generatePictureKey(Map<String, String> requestParas) {
        return requestParas != null && !requestParas.isEmpty() ? requestParas.get("fileName") : null;
    }
	
	/**
	 * 停止下载任务
	 * @param container 放置头像的容器。
	 * @param callBack 下载任务的回调
	 * @param  <T> 放置头像的容器。
	 */
	public static <T extends View> boolean cancelLoadPicture(T container, BitmapLoadCallBack<T> callBack) {
		// Cancels through sBitmapUtils, the instance used for pictures and gifs.
		return sBitmapUtils.cancelLoadTask(container, callBack);
	}

	/**
	 * 判断文件地址是否为本地地址
	 * @param objectId 文件地址
	 * @return 本地文件地址返回true，否则false
	 */
	private static boolean isLocalPath(String objectId) {
		return !TextUtils.isEmpty(objectId)
				&& (objectId.startsWith("/")
					|| objectId.startsWith("file://"));
	}
}
