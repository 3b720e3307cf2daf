/*
 * Asks the server to delete a shared group file identified by a request ID and reports the outcome
 * to a Handler: 538 with the request ID on success, 539 on failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GroupShareDeleteFileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 删除分享文件。
 * 
 */

public class DeleteShareFileRunnable extends BusinessRunnable {

	private static final String TAG = DeleteShareFileRunnable.class.getSimpleName();
	private Handler mHandler;
	private String mRequestId;

	public DeleteShareFileRunnable(Handler handler, String requestId) {
		mHandler = handler;
		mRequestId = requestId;
	}

	@Override
	public void run() {
		// When not logged in it returns without sending any message, so the caller gets no reply.
		if (!SnApp.getApplication().isLoginOK()) {
			return;
		}
		GroupShareDeleteFileEntity entity = HttpExecutorManager.groupShareDeleteFile(mRequestId);
		// A null response and any non-zero code are both treated as failure.
		if ((entity == null) || (entity.getCode() != 0)) {
			LogX.d(TAG, "delete failure");
			mHandler.sendEmptyMessage(539);
			return;
		}
		LogX.d(TAG, "save success1");
		Message msg = mHandler.obtainMessage();
		msg.what = 538;
		msg.obj = mRequestId;
		mHandler.sendMessage(msg);
	}
}
