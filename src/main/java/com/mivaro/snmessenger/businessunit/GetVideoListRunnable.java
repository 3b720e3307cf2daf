/*
 * Fetches one page of the video list over HTTP and reports to the handler. It sends 1408 when the
 * app is not logged in, 1406 with the entity when the code is 0, and 1407 for a null response or
 * any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVideoListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetVideoListRunnable extends BusinessRunnable {

	private Handler mHandler;
	private int mPageNo;
	private int mPageSize;
	
	public GetVideoListRunnable(Handler handler, int pageNo, int pageSize) {
		mHandler = handler;
		mPageNo = pageNo;
		mPageSize = pageSize;
	}

	@Override
	public void run() {

		SnApp app = SnApp.getApplication();
		// The login check comes first, so no request is made while logged out.
		if (!app.isLoginOK()) {
			mHandler.sendEmptyMessage(1408);
			return;
		}
		GetVideoListEntity getVideoListEntity = HttpExecutorManager.getVideoList(mPageNo, mPageSize);
		if (getVideoListEntity == null) {
			mHandler.sendEmptyMessage(1407);
			return;
		}
		
		Message msg = mHandler.obtainMessage();
		if (getVideoListEntity.getCode() == 0) {
			msg.what = 1406;
			msg.obj = getVideoListEntity;
		} else {
			// Non-zero codes carry no obj, so the receiver cannot tell them apart from a null
			// response.
			msg.what = 1407;
		}
		mHandler.sendMessage(msg);
	}

}
