/*
 * Requests the mobile-location entity for a virtual team id over HTTP and reports to the handler.
 * It sends 504 with the response for code 0, and 505 with no payload when logged out, on a null
 * response or on any non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVtMobileLocationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetVtMobileLocationRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mVtId;
	public GetVtMobileLocationRunnable(Handler handler, String vtId) {
		mHandler = handler;
		mVtId = vtId;
	}
	
	@Override
	public void run() {

		SnApp app = SnApp.getApplication();
		if(!app.isLoginOK()){
			mHandler.sendEmptyMessage(505);
			return;
		}
		GetVtMobileLocationEntity response = HttpExecutorManager.getVtMobileLocation(mVtId);
		if (response != null) {
			if (response.getCode() == 0) {
				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				msg.what = 504;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(505);
			}
		} else {
			mHandler.sendEmptyMessage(505);
		}
	}

}
