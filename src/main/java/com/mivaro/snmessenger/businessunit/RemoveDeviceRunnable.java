/*
 * Removes one device on the server by id and reports the result to the caller's Handler. Being
 * logged out or getting a null response sends 244 with no payload. A parsed response sends 243 for
 * code 0 and 244 for any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveDeviceEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveDeviceRunnable extends BusinessRunnable {
	
	private static final String TAG = RemoveDeviceRunnable.class.getSimpleName();
	private Handler mHandler;
	private String mDeviceId;
	
	public RemoveDeviceRunnable(Handler handler ,String deviceId){
		this.mHandler = handler;
		this.mDeviceId = deviceId;
	}

	@Override
	public void run() {
		boolean isLoginOK = SnApp.getApplication().isLoginOK();
		if(!isLoginOK) {
			mHandler.sendEmptyMessage(244);

			return;
		}
		RemoveDeviceEntity removeDeviceEntity = HttpExecutorManager.removeDevice(mDeviceId);
		if(removeDeviceEntity != null){
			Message msg = new Message();
			msg.what = removeDeviceEntity.getCode() == 0 ? 
					243 :  244;
			// This is set on both outcomes of a parsed response, so a 244 may or may not carry the
			// device id.
			msg.obj = mDeviceId;
			mHandler.sendMessage(msg);
		}else{
			mHandler.sendEmptyMessage(244);
		}
	}

}
