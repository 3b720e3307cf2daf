/*
 * Fetches personal settings over HTTP and posts the result to the given Handler. It sends 351 with
 * the whole entity when the code is 0, and 352 for a null response or any other code. No login
 * check is made before the request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetPersonalSettingsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 获取个人设置信息.
 */
public class GetPersonalSettingsRunnable extends BusinessRunnable {
	private Handler mHandler;

	public GetPersonalSettingsRunnable(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void run() {
		GetPersonalSettingsEntity entity = HttpExecutorManager.getPersonalSettings();
		if (entity == null) {
			mHandler.sendEmptyMessage(352);
			return;
		}
		if (entity.getCode() == 0) {
			// A new Message is built here instead of being taken from the Handler's pool, and
			// sendMessage sets its target.
			Message msg = new Message();
			msg.obj = entity;
			msg.what = 351;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(352);
		}
	}
}
