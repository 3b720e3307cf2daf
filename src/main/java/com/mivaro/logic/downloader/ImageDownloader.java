/*
 * Loads pictures through three static BitmapUtils instances, each tied to its own disk folder, for
 * thumbnails, original-size images and portraits. getRequestParas turns an object id and a size
 * into the parameter map a server download needs, and generatePictureKey reads the cache key back
 * out of that map. downloadBitmap combines them: it builds original-size parameters and wraps them
 * in a PictureDownloader set up from the original instance's global config. It then has
 * BitmapUtils load into an off-screen view and reports the result through the callback.
 */
package com.mivaro.logic.downloader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.snim.xutils.BitmapUtils;
import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.snim.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.LogX;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片下载统一管理类
 */
public class ImageDownloader {

	public static final String TAG = ImageDownloader.class.getSimpleName();

	public static final BitmapUtils sThumbnailUtils;
	/**
	 * 与PictureSize.ORGINAL对应
	 */
	public static final BitmapUtils sOriginalBitmapUtils;
	/**
	 * 头像下载专用
	 */
	public static final BitmapUtils sPortraitUtils;

	static {
		// Runs once, when the class is first used, so ProtocolEngine must already hold a context.
		// The thumbnail cache gets 15 MB of memory, originals get 28 MB, and portraits keep the
		// library default.
		sThumbnailUtils = new BitmapUtils(ProtocolEngine.getContext(),
				DownloaderConstant.PICTURE_THUMBNAIL_DOWNLOAD_PATH);
		sThumbnailUtils.getBitmapGlobalConfig().setMemoryCacheSize(15 * 1024
				* 1024);

		sOriginalBitmapUtils = new BitmapUtils(ProtocolEngine.getContext(),
				DownloaderConstant.PICTURE_ORIGINAL_DOWNLOAD_PATH);
		sOriginalBitmapUtils.getBitmapGlobalConfig().setMemoryCacheSize(28 * 1024
				* 1024);

		sPortraitUtils = new BitmapUtils(ProtocolEngine.getContext(),
				DownloaderConstant.PORTRAIT_DOWNLOAD_PATH);
	}


	public static void downloadBitmap(String objectId, String fileType,
			Drawable loadingDrawable, Drawable failedDrawable,
			DefaultBitmapLoadCallBack<View> callBack, BitmapSize bitmapMaxSize) {
		// Always requests the original size, not a GIF, with no session or sequence. An empty
		// objectId gives null parameters and therefore a null key.
		final Map<String, String> requestParas = getRequestParas(objectId,
				fileType, DownloaderConstant.PictureSize.ORGINAL, false, null, 0, false);
		final BitmapUtils bitmapUtils = sOriginalBitmapUtils;
		// Cloning stops the per-call drawables and max size from changing the shared default
		// config.
		final BitmapDisplayConfig bitmapDisplayConfig = bitmapUtils
				.cloneDefaultDisplayConfig();

		if (null != bitmapMaxSize) {
			bitmapDisplayConfig.setBitmapMaxSize(bitmapMaxSize);
		}

		bitmapDisplayConfig.setLoadFailedDrawable(failedDrawable);
		bitmapDisplayConfig.setLoadingDrawable(loadingDrawable);
		bitmapDisplayConfig.setShowOriginal(true);
		final PictureDownloader downloader = new PictureDownloader(
				requestParas);

		final BitmapGlobalConfig bitmapGlobalConfig = bitmapUtils
				.getBitmapGlobalConfig();

		downloader.setContext(ProtocolEngine.getContext());
		downloader.setDefaultExpiry(bitmapGlobalConfig.getDefaultCacheExpiry());
		downloader.setDefaultConnectTimeout(bitmapGlobalConfig
				.getDefaultConnectTimeout());
		downloader.setDefaultReadTimeout(bitmapGlobalConfig
				.getDefaultReadTimeout());

		// This ImageView is never shown, so the bitmap reaches the caller only through callBack.
		View view = new ImageView(ProtocolEngine.getContext());
		String key = generatePictureKey(requestParas);
		view.setTag(view.getId(), key);
		bitmapUtils.display(view, key, bitmapDisplayConfig, callBack,
				downloader);
	}


	/**
	 * Returns the fileName entry, which holds the sized object name, or null for a null or empty
	 * map.
	 */
	public static final String generatePictureKey(
			Map<String, String> requestParas) {
		if (null != requestParas && !requestParas.isEmpty()) {
			return requestParas.get("fileName");
		}

		return null;
	}


	public static HashMap<String, String> getRequestParas(String objectId,
			String fileType, DownloaderConstant.PictureSize pictureSize, boolean isGif,
			String sessionId, long sequence, boolean fullObjectId) {
		if (TextUtils.isEmpty(objectId)) {
			LogX.w(TAG, "The argument objectId is null!");
			return null;
		}

		String temp = objectId;

		// Example: 'abc.jpg' gives endIndex 3. 'abc' has no dot, so endIndex becomes its length,
		// 3, and temp becomes 'abc.png', or 'abc.gif' when isGif is set.
		int endIndex = objectId.lastIndexOf(".");

		if (endIndex == -1) {
			endIndex = objectId.length();// 说明objectId是不带后缀的
			temp += (isGif ? ".gif" : ".png");
		}

		final HashMap<String, String> requestParas = new HashMap<String, String>();
		String isThumbnail = "true";

		String realObjectId = null;

		switch (pictureSize) {
		// For 'abc.jpg' this yields 'abc.jpg.120x120.jpg', and for 'abc' it yields
		// 'abc.png.120x120.png'.
		case THUM120X120:// 小
			String subType = temp.substring(endIndex);
			realObjectId = temp + ".120x120" + subType;
			break;

		case THUM500X500:// 大
			subType = temp.substring(endIndex);
			realObjectId = temp + ".500x500" + subType;
			break;

		// Original size uses objectId exactly as given, without the suffix that was added to temp.
		case ORGINAL:// 原图
			isThumbnail = "false";
			realObjectId = objectId;
			break;

		default:// 原图
			isThumbnail = "false";
			realObjectId = objectId;
			break;
		}

		// The name before the last dot, for example 'abc'.
		final String fileName = objectId.substring(0, endIndex);

		requestParas.put("fileName", realObjectId);
		requestParas.put("fileType", fileType);
		// 是否缩略图
		requestParas.put("isThumbnail", isThumbnail);

		// Permanent files are addressed by objectId, sent in full or without its suffix depending
		// on fullObjectId. Other types use requestId, adding sessionId only when it is non-empty
		// and sequence only when it is positive.
		if ("permanent".equals(fileType)) {
			requestParas.put("objectId", fullObjectId ? objectId : fileName);
		} else {
			requestParas.put("requestId", fileName);// 不带后缀的名字
			if (!TextUtils.isEmpty(sessionId)) {
				requestParas.put("sessionId", sessionId);
			}
			if (sequence > 0) {
				requestParas.put("sequence", String.valueOf(sequence));
			}
		}

		return requestParas;
	}

	/**
	 * Only logs a line, but calling it triggers the static initializer, so the three BitmapUtils
	 * are built at a moment the caller chooses.
	 */
	public static final void init() {
		LogX.i(TAG, "ImageDownloader init.");
	}

}
