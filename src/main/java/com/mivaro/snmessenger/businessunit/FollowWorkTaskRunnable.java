/*
 * Sends a follow request for one work task. When the reply has code 0, the handler gets 1643 with
 * the response entity as obj. Otherwise it gets 1642, which is also sent when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class FollowWorkTaskRunnable extends BusinessRunnable {

	private final Handler mHandler;
	private final String taskId;
	
	/**
	 * 构造函数
	 * @param handler
	 * @param taskId
	 */
	public FollowWorkTaskRunnable(final Handler handler, final String taskId) {
		this.mHandler = handler;
		this.taskId = taskId;
	}
	
	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			// When offline this reports failure to the handler and returns.
			mHandler.sendEmptyMessage(1642);
			return;
		}
		
		EmptyHttpEntity entity = HttpExecutorManager.followWorkTask(taskId);
		// A null reply and a non-zero code both take the failure branch, so the receiver cannot
		// tell them apart.
		if (entity != null && entity.getCode() == 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = 1643;
			msg.obj = entity;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(1642);
		}
	}

}
