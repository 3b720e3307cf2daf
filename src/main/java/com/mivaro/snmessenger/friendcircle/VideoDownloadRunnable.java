/*
 * Downloads one video by file id and reports percentage progress to a VideoDownloadingCallback.
 * The constructor registers the runnable in the static sDownLoadThreads map. run calls
 * preDownload, downloads synchronously through DownloadFile, records a file that exists in the
 * download table, removes the map entry, and finally calls downloaded with whether the record was
 * written.
 */
package com.mivaro.snmessenger.friendcircle;

import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;
import com.mivaro.snmessenger.threadpool.BaseRunnable;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.http.DownloadFile;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频下载
 */
public class VideoDownloadRunnable extends BusinessRunnable {

	private String mFileId;
	private VideoDownloadingCallback mCallback;

	/**
	 * Keyed by file id. An entry lasts from construction until run finishes, and a second runnable
	 * for the same id replaces the earlier entry.
	 */
	public static ConcurrentHashMap<String, BaseRunnable> sDownLoadThreads = new ConcurrentHashMap<String, BaseRunnable>();

	public VideoDownloadRunnable(String fileId, VideoDownloadingCallback callback) {
		this.mFileId = fileId;
		this.mCallback = callback;
		sDownLoadThreads.put(mFileId, this);
	}

	@Override
	protected void release() {
		// Drops the callback reference so this runnable no longer holds the listener.
		mCallback = null;
	}

	@Override
	public void run() {
		mCallback.preDownload();
		File videoFile = new DownloadFile(mFileId, mFileId, "", "permanent", "", 0, new ProcessingCallback() {
			@Override
			public boolean onProcessing(long cur, long total, Object object0, Object object1, Object object2, Object object3, Object object4, Object object5) {
				// Percentage of the total. For example, total 250 and cur 125 reports 50. A total of
				// 0 reports 0 rather than dividing by zero.
				int lastProgressValue = total > 0 ? (int) (cur * 100 / total) : 0;
				mCallback.updateProgress(lastProgressValue);
				return true;
			}
		}).getFile();

		boolean updateResult = false;
		// Success requires a non-null file that exists on disk. The stored size and name come from
		// that file, not from the request.
		if (videoFile != null && videoFile.exists()) {

			FileDownloadBean fileDownloadBean = new FileDownloadBean();
			fileDownloadBean.setFileId(mFileId);
			fileDownloadBean.setLocalPath(videoFile.getAbsolutePath());
			fileDownloadBean.setFileSize(videoFile.length());
			fileDownloadBean.setFileName(videoFile.getName());

			FileDownloadUtils.addOrUpdateFileDownloadBean(fileDownloadBean);
			updateResult = true;
		}
		// The map entry is removed before downloaded is called, so the callback already sees the
		// download as finished.
		sDownLoadThreads.remove(mFileId);
		mCallback.downloaded(updateResult);
	}
}
