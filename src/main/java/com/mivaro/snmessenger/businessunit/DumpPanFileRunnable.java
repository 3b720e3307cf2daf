/*
 * Copies a cloud-drive file into the current user's IM folder and reports to a Handler. It sends
 * 190 on success, 191 on failure or when logged out, and 674 when the response status is 999.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.DumpPanFileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 转存云盘文件。
 * 
 */

public class DumpPanFileRunnable extends BusinessRunnable{

	private Handler mHandler;
	private String mFileId;

	public DumpPanFileRunnable(Handler handler, String fileId) {
		mHandler = handler;
		mFileId = fileId;
	}

	@Override
	public void run() {
		boolean success = false;

		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(191);
			return;
		}

		// Unlike the offline-file runnable, this one does not check for an empty drive user ID
		// before the request.
		DumpPanFileEntity entity = HttpExecutorManager.dumpPanFile(PanAccountConfig.getUserId(), mFileId,
				PanAccountConfig.getImFolderId());

		if (entity != null && entity.getStatusCode() == 999) {
			mHandler.sendEmptyMessage(674);
			return;
		}

		if (entity != null && entity.isSuccess()) {
			success = true;
		}

		mHandler.sendEmptyMessage((success ? 190 : 191));
	}
}
