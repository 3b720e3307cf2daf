/*
 * Sends a QR-login request for the scanned uuid and reports the outcome to the handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;

import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.HttpQrLogin;

/**
 * 扫描二维码请求登录的任务
 */
public class QrLoginRunnable extends BusinessRunnable {

	private String mUuid;
	private Context mContext;
	
	public QrLoginRunnable(Context context, Handler handler, String uUid) {
		super(handler);
		mContext = context;
		mUuid = uUid;
	}

	@Override
	protected void release() {
		mHandler = null;
		mContext = null;
		
	}

	@Override
	public void run() {
		HttpQrLogin qrLogin = new HttpQrLogin(mUuid);
		// Success is reported as what 1 with no payload. Failure is reported as what 2 with an
		// error text resolved through the stored Context.
		boolean result = qrLogin.login();
		if (result) {
			/* 扫描登录成功 */
			mHandler.sendMessage(mHandler.obtainMessage(1));
		} else {
			String errorMsg = qrLogin.getErrorMessage(mContext);
			mHandler.sendMessage(mHandler.obtainMessage(2, errorMsg));
		}
	}
}
