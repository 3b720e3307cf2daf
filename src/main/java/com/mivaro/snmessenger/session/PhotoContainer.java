/*
 * Process-wide static store for chat pictures. It holds an LRU cache of decoded drawables sized by
 * bitmap bytes, and a synchronized set of remote URLs being downloaded, which PicCallBack clears
 * when a download completes. The decode helpers turn a local path into a drawable through
 * SessionTools and return null when decoding fails.
 */
package com.mivaro.snmessenger.session;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.snmessenger.SnApp;

import java.util.HashSet;

public class PhotoContainer {
	/**
	 * Each accessor locks on this set; a URL stays in it until removeDownloadingUrl is called.
	 */
	private static HashSet<String> sDownloadingUrls = new HashSet<String>();

	/**
	 * Decoded pictures kept in memory, keyed by their path, up to an eighth of the heap.
	 */
	private static final android.util.LruCache<String, com.mivaro.snmessenger.util.CacheableBitmapDrawable> sMemoryCache =
			new android.util.LruCache<String, com.mivaro.snmessenger.util.CacheableBitmapDrawable>(
					(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, com.mivaro.snmessenger.util.CacheableBitmapDrawable value) {
					Bitmap bitmap = value.getBitmap();
					// Weights entries in bytes to match the eighth-of-heap limit, so a 1000x1000
					// ARGB_8888 bitmap counts 4,000,000. A drawable without a bitmap counts 1, so
					// it still takes up room.
					return bitmap == null ? 1 : bitmap.getByteCount();
				}
			};

	public static com.mivaro.snmessenger.util.CacheableBitmapDrawable getPhotoFromMemCache(String key) {
		// LruCache rejects a null key with an exception, so a null key returns null here instead.
		return key == null ? null : sMemoryCache.get(key);
	}

	public static void addPhotoToMemoryCache(String key, com.mivaro.snmessenger.util.CacheableBitmapDrawable drawable) {
		if (key != null && drawable != null) {
			sMemoryCache.put(key, drawable);
		}
	}

	protected PhotoContainer() {
		// Each instance calls SnApp.gc as it is built.
		recycle();
	}

	public void recycle() {
		SnApp.gc();
	}

	public static boolean isDownloading(String remoteUrl) {
		synchronized (sDownloadingUrls) {
			return sDownloadingUrls.contains(remoteUrl);
		}
	}

	public static void addDownloadingUrl(String remoteUrl) {
		synchronized (sDownloadingUrls) {
			// The nested isDownloading call takes the same lock again, which Java allows; adding a
			// URL that is already present changes nothing.
			if (!isDownloading(remoteUrl)) {
				sDownloadingUrls.add(remoteUrl);
			}
		}
	}

	public static void removeDownloadingUrl(String remoteUrl) {
		synchronized (sDownloadingUrls) {
			if (isDownloading(remoteUrl)) {
				sDownloadingUrls.remove(remoteUrl);
			}
		}
	}

	public static BitmapDrawable decodeImageUri(String localPhotoPath) {
		Bitmap bmp = SessionTools.decodeImageUri(localPhotoPath);
        if (bmp == null) return null;
        return new BitmapDrawable(SnApp.getAppContext().getResources(), bmp);
	}

	/**
	 * As decodeImageUri, as a drawable that an in-memory cache can keep. Returns null when
	 * SessionTools cannot decode the path.
	 */
	public static com.mivaro.snmessenger.util.CacheableBitmapDrawable decodeImageUri2(String localPhotoPath) {
		Bitmap bmp = SessionTools.decodeImageUri(localPhotoPath);
		if (bmp == null) return null;
		return new com.mivaro.snmessenger.util.CacheableBitmapDrawable(SnApp.getAppContext().getResources(), bmp);
	}
}
