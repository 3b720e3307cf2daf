/*
 * Fetches a page of votes of the given type over HTTP and reports to the handler. Being logged out
 * and a null response both send 200, with the type in arg1 and the page number in arg2, so the
 * receiver can tell which request failed. A status code of 999 sends 674 instead. Any other
 * response is sent as 199 with the entity, and its code is not checked.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetVoteListRunnable extends BusinessRunnable {

	private Handler mHandler;
	private int mType;
	private int mPageNo;
	private int mPageSize;
	
	public GetVoteListRunnable(Handler handler, int type,int pageNo,int pageSize) {
		mHandler = handler;
		mType = type;
		mPageNo = pageNo;
		mPageSize = pageSize;
	}
	
	@Override
	public void run() {
		
		SnApp app = SnApp.getApplication();
		if (!app.isLoginOK()) {
			Message msg = mHandler.obtainMessage();
			msg.what = 200;
			msg.arg1 = mType;
			msg.arg2 = mPageNo;
			mHandler.sendMessage(msg);
			return;
		}
		HttpEntity response = HttpExecutorManager.getVoteList(mType, mPageNo, mPageSize);
		// The 999 check must come before the success branch, because every other non-null response
		// is treated as success.
		if (response != null && response.getStatusCode() == 999) {
			mHandler.sendEmptyMessage(674);
			return;
		}
		
		if (response == null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 200;
			msg.arg1 = mType;
			msg.arg2 = mPageNo;
			mHandler.sendMessage(msg);
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = 199;
			msg.obj = response;
			mHandler.sendMessage(msg);
		}
	}

}
