/*
 * Requests a verify-code ticket for the given uuid over HTTP and always posts message 438 to the
 * handler, with the returned entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetVerifyCodeTicketRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String  mUuid   = "";

	public GetVerifyCodeTicketRunnable(Handler handler,String uuid) {
		mHandler = handler;
		mUuid = uuid;
	}
	
	@Override
	public void run() {
		GetVerifyCodeTicketEntity codeEntity = HttpExecutorManager.getVerifyCodeTicket(mUuid);
		Message msg = Message.obtain();
		msg.what = 438;
		// The entity is passed on without any null or code check, so the receiver must inspect it.
		msg.obj = codeEntity;
		mHandler.sendMessage(msg);
	}
}
