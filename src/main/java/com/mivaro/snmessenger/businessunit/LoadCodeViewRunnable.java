/*
 * Downloads a QR code image for the given uuid and posts it to the handler as what 257 with the
 * bitmap in obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.HttpLoadCodeView;

/**
 * 获取二维码线程任务
 */
public class LoadCodeViewRunnable extends BusinessRunnable {
	
	/**
	 * The empty default is replaced by the constructor argument before run can use it.
	 */
	private String mUuid = "";
	
	public LoadCodeViewRunnable(Handler handler, String uuid) {
		super(handler);
		mUuid = uuid;
		
	}

	@Override
	public void run() {
		HttpLoadCodeView loadCodeView = new HttpLoadCodeView(mUuid); // 获取二维码
		Bitmap bitmap = loadCodeView.loadCodeView();
		mHandler.sendMessage(mHandler.obtainMessage(257, bitmap));
	}

	@Override
	protected void release() {
		mHandler = null;
	}
}
