/*
 * Fetches virtual-team group data for a team id and parent group id over HTTP and reports to the
 * handler. It sends 301 with the response when the code is 0, and 302 with no payload when logged
 * out, when the response is null or when the code is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVirtualTeamGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetVirtualTeamGroupRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mVtId;
	/**
	 * Filled from the constructor's groupId argument and sent as the parent group id of the
	 * request.
	 */
	private int mParentGroupId;

	public GetVirtualTeamGroupRunnable(Handler handler, String vtId,
			int groupId) {
		mHandler = handler;
		mVtId = vtId;
		mParentGroupId = groupId;
	}

	@Override
	public void run() {

		SnApp app = SnApp.getApplication();
		if(!app.isLoginOK()){
			mHandler.sendEmptyMessage(302);
			return;
		}
		GetVirtualTeamGroupEntity response = HttpExecutorManager.getVirtualTeamGroup(mVtId,mParentGroupId);
		if (response != null) {
			if (response.getCode() == 0) {
				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				msg.what = 301;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(302);
			}
		} else {
			mHandler.sendEmptyMessage(302);
		}

	}

}
