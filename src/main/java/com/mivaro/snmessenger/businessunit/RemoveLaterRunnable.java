/*
 * Removes one item by id on the server. On code 0 it sends 762 with the response entity and then
 * posts a LaterCreateOrUpdateEvent on the default EventBus. Being logged out, getting a null
 * response or getting a non-zero code sends 763 with no payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveLaterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class RemoveLaterRunnable extends BusinessRunnable {
	
	private Handler mHandler;
	private String mId;
	
	public RemoveLaterRunnable(Handler mHandler, String mId) {
		this.mHandler = mHandler;
		this.mId = mId;
	}


	@Override
	public void run() {
		if(!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(763);
			return;
		}
		
		RemoveLaterEntity resultEntity = HttpExecutorManager.removeLater(mId);
		if(resultEntity == null) {
			mHandler.sendEmptyMessage(763);
			return;
		}
		
		if(resultEntity.getCode() == 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = 762;
			msg.obj = resultEntity;
			mHandler.sendMessage(msg);	
			// The event is posted only on code 0, after the Handler message has been queued.
			EventBus.getDefault().post(new UiEvents.LaterCreateOrUpdateEvent());
		}
		else {
			mHandler.sendEmptyMessage(763);
		}
	}
}
