/*
 * Asks the server to force the user's PC device session offline, then signals the handler. It
 * sends 241 when the reply's code is 0. It sends 242 when offline, when the reply is null, or when
 * the code is anything else.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ForcePCDeviceLogoutEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 
 * 
 * Description:强制PC端设备下线接口<br>
 * 
 */
public class ForcePCDeviceLogoutRunnable extends BusinessRunnable {
	private static final String TAG = ForcePCDeviceLogoutRunnable.class.getSimpleName();
	/**
     * 主线程handler
     */
    private Handler mHandler;

    public ForcePCDeviceLogoutRunnable(Handler handler){
        
        mHandler = handler;
    }
	
	@Override
	public void run() {
		 if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(242);
			return;
	     }
		ForcePCDeviceLogoutEntity entity = HttpExecutorManager.forcePCDeviceLogout();
		 if (entity != null) {
			Message msg = new Message();
			// Only code 0 counts as success; the message carries no payload beyond its what value.
			if (entity.getCode() == 0) {
				msg.what = 241;
			} else {
				msg.what = 242;
			}
			mHandler.sendMessage(msg);
            
        } else {
            mHandler.sendEmptyMessage(242);
        }
	}
}
