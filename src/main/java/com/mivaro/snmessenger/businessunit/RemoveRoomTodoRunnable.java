/*
 * Deletes a room to-do by id on the server and reports to the Handler: code 0 sends 1555, while a
 * null response or any other code sends 1554.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.RemoveRoomToDoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveRoomTodoRunnable extends BusinessRunnable {
	
	private Handler mHandler;
	private String mTid;

	public RemoveRoomTodoRunnable(Handler handler, String tid) {
		this.mHandler = handler;
		this.mTid = tid;
	}

	@Override
	public void run() {
		boolean loginOK = SnApp.getApplication().isLoginOK();
		if(!loginOK) {
			// A logged-out session sends 100, not 1554, so receivers need a separate case for it.
			mHandler.sendEmptyMessage(100);
			return;
		}
		
		RemoveRoomToDoEntity resultEntity = HttpExecutorManager.removeRoomToDo(mTid);
		if(resultEntity == null) {
			mHandler.sendEmptyMessage(1554);
			return;
		}
		
		int code = resultEntity.getCode();
		if(0 == code) {
			mHandler.sendEmptyMessage(1555);
		}
		else {
			mHandler.sendEmptyMessage(1554);
		}
	}

}
