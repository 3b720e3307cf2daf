/*
 * Receives video download progress; subclasses must handle updates, and the start and finish hooks
 * do nothing by default.
 */
package com.mivaro.snmessenger.friendcircle;

/**
 * 视频下载进度回调
 */
public abstract class VideoDownloadingCallback {
	public abstract void updateProgress(int progress);

	public void preDownload() {

	}

	public void downloaded(boolean result) {

	}
}
