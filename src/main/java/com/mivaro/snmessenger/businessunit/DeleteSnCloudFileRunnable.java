/*
 * Deletes a batch of cloud-drive files by ID on the server and reports to a Handler. It sends 126
 * when not logged in or when no file list comes back, 674 on status 999, and otherwise 125 with
 * the list of IDs the server returned.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeletePanFileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除云盘文件。
 * 
 */

public class DeleteSnCloudFileRunnable extends BusinessRunnable {

	private Handler mHandler;
	private ArrayList<String> mFileIds;

	public DeleteSnCloudFileRunnable(Handler handler, ArrayList<String> fileIds) {
		mHandler = handler;
		mFileIds = fileIds;
	}

	@Override
	public void run() {
		Message msg = null;

		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(126);
			return;
		}

		List<String> realFileIds = null;
		DeletePanFileEntity entity = HttpExecutorManager.deletePanFile(mFileIds);

		if (entity != null && entity.getStatusCode() == 999) {
			mHandler.sendEmptyMessage(674);
			return;
		}

		// The server's returned list, not mFileIds, becomes msg.obj; a response without a list
		// yields 126 with a null obj.
		if (entity != null) {
			realFileIds = entity.getFiles();
		}

		msg = mHandler.obtainMessage((realFileIds != null) ? 125 : 126);
		msg.obj = realFileIds;
		msg.sendToTarget();
	}
}
