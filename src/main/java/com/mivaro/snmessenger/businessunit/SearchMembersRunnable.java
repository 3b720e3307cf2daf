/*
 * Searches members by key over HTTP and maps the reply's code to a handler code. 443 covers a
 * logged-out user, a null reply and any code not listed. Code 0 sends 442 with the entity as obj,
 * and codes 10002, 10003 and 10004 send 445, 444 and 446 with no obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SearchMembersEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SearchMembersRunnable extends BusinessRunnable {
	
	private Handler mHandler;
	private String mKey;

	public SearchMembersRunnable(Handler handler, String key) {
		mHandler = handler;
		mKey = key;
	}
	
	@Override
	public void run() {
		SnApp app = SnApp.getApplication();
		if (!app.isLoginOK()) {
			mHandler.sendEmptyMessage(443);
			return;
		}
		
		SearchMembersEntity entity = HttpExecutorManager.searchMembers(mKey);
		if (entity == null) {
			mHandler.sendEmptyMessage(443);
		} else {
			Message message = mHandler.obtainMessage();
			switch (entity.getCode()) {
			case 0:
				message.what = 442;
				message.obj = entity;
				break;
			case 10003:
				message.what = 444;
				break;
			case 10004:
				message.what = 446;
				break;
			case 10002:
				message.what = 445;
				break;
			default:
				message.what = 443;
				break;
			}
			mHandler.sendMessage(message);
		}
	}

}
