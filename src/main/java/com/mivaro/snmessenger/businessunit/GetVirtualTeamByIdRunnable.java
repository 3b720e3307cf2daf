/*
 * Fetches one virtual team by id over HTTP for a logged-in user and reports to the handler. It
 * sends 440 with the response when the code is 0, and 441 with no payload otherwise, which also
 * covers being logged out and a null response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVirtualTeamByIdEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetVirtualTeamByIdRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mVtId;
	
	public GetVirtualTeamByIdRunnable(Handler handler, String vtId) {
		mHandler = handler;
		mVtId = vtId;
	}
	
	@Override
	public void run() {
		
		SnApp app = SnApp.getApplication();
		if (!app.isLoginOK()) {
			mHandler.sendEmptyMessage(441);
			return;
		}
		
		GetVirtualTeamByIdEntity response = HttpExecutorManager.getVirtualTeamById(mVtId);
		if (response != null) {
			int code = response.getCode();
			// Every non-zero code falls into the same 441 failure, so the receiver never sees
			// which code was returned.
			if (code == 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 440;
				msg.obj = response;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(441);
			}
		} else {
			mHandler.sendEmptyMessage(441);
		}
	}

}
