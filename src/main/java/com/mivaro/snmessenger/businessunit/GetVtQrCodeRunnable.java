/*
 * Fetches the QR code entity for a virtual team id over HTTP and reports to the handler. It sends
 * 506 with the entity when the code is 0, and 507 with no payload otherwise, which also covers
 * being logged out and a null response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVtQrCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetVtQrCodeRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mVtId;
	public GetVtQrCodeRunnable(Handler handler, String vtId) {
		mHandler = handler;
		mVtId = vtId;
	}
	@Override
	public void run() {
		
		SnApp app = SnApp.getApplication();
		if(!app.isLoginOK()){
			mHandler.sendEmptyMessage(507);
			return;
		}
		GetVtQrCodeEntity response = HttpExecutorManager.getVtQrCode(mVtId);
		// Returning early on null keeps getCode() below from being called on a null response.
		if (response == null) {
			mHandler.sendEmptyMessage(507);
			return;
		}
		
		Message msg = new Message();
		if (response.getCode() == 0) {
			msg.what = 506;
			msg.obj = response;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(507);
		}
		
	}

}
