package com.mivaro.snmessenger.session;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.snmessenger.SnApp;

import java.util.HashSet;

public class PhotoContainer {
	/**
	 * Process-wide set of remote URLs whose download is in progress. Every access locks on the set
	 * itself.
	 */
	private static HashSet<String> sDownloadingUrls = new HashSet<String>();

	protected PhotoContainer() {
		recycle();
	}

	public void recycle() {
		SnApp.gc();
	}

	public static boolean isDownloading(String remoteUrl) {
		synchronized (sDownloadingUrls) {
			boolean isDownloading = sDownloadingUrls.contains(remoteUrl);
			return isDownloading;
		}
	}

	public static void addDownloadingUrl(String remoteUrl) {
		synchronized (sDownloadingUrls) {
			// isDownloading locks the same set again; Java monitors are reentrant, so this nested
			// call does not block.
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

	/**
	 * Returns null when SessionTools cannot decode the path.
	 */
	public static BitmapDrawable decodeImageUri(String localPhotoPath) {
		Bitmap bmp = SessionTools.decodeImageUri(localPhotoPath);
        if (bmp == null) return null;
        return new BitmapDrawable(SnApp.getAppContext().getResources(), bmp);
	}
}
