/*
 * Fetches one member's detail within a virtual team and maps the result to three outcomes. Code 0
 * sends 298 with the response and code 10002 sends 300 with the response. Any other code, a null
 * response or being logged out sends 299 with no payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVirtualTeamMemberDetailEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetVirtualTeamMemberDetailRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mVtId;
	private String mMember;
	
	public GetVirtualTeamMemberDetailRunnable(Handler handler, String vtId,
			String member) {
		mHandler = handler;
		mVtId = vtId;
		mMember = member;
	}
	
	@Override
	public void run() {
		SnApp app = SnApp.getApplication();
		if(!app.isLoginOK()){
			mHandler.sendEmptyMessage(299);
			return;
		}
		GetVirtualTeamMemberDetailEntity response = HttpExecutorManager.getVirtualTeamMemberDetail(mVtId,mMember);
		
		if (response != null) {
			int code = response.getCode();
			// The message and its obj are set before the code is checked; on the 299 branch
			// sendEmptyMessage is used instead of this message.
			Message msg = mHandler.obtainMessage();
			msg.obj = response;
			if (code == 0) {
				msg.what = 298;
				mHandler.sendMessage(msg);
			} else if (code == 10002){
				msg.what = 300;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(299);
			}
		} else {
			mHandler.sendEmptyMessage(299);
		}
	}

}
