/*
 * Subscribes to or unsubscribes from an app on the server and reports the outcome. Which path it
 * takes depends on which constructor was used.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.AppBean;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.HttpSubApp;

public class ModifyHttpSubAppRunnable extends BusinessRunnable {
	private AppBean mAppBean;
	private String mAppCode;
	private boolean mIsSub;

	public ModifyHttpSubAppRunnable(Handler handler, AppBean info) {
		super(handler);
		mAppBean = info;
		// The request asks for the opposite of the current state: a subscribed app is
		// unsubscribed, and an unsubscribed one is subscribed.
		mIsSub = !mAppBean.isSub();
		mAppCode = mAppBean.getAppCode();
	}

	public ModifyHttpSubAppRunnable(Handler handler, boolean isSub, String appCode) {
		super(handler);
		mIsSub = isSub;
		mAppCode = appCode;
	}

	@Override
	public void run() {
		HttpSubApp subApp = new HttpSubApp(mAppCode, mIsSub);
		boolean modifyResult = subApp.getResponseData();

		// Built from the code-only constructor, the task only reports: 10036 with true, or 10116
		// with the request's error message.
		if (mAppBean == null) {
			Message msg = null;
			if (modifyResult) {
				msg = mHandler.obtainMessage(10036);
				msg.obj = modifyResult;
			} else {
				msg = mHandler.obtainMessage(10116);
				msg.obj = subApp.getErrorMessage();
			}
			msg.sendToTarget();
			return;
		}

		// With an AppBean, success updates the bean and the stored app and sends an empty message
		// 0; failure sends nothing.
		if (modifyResult) {
			if (mIsSub) {
				mAppBean.setSub(true);
			} else {
				mAppBean.setSub(false);
			}
			AppUtils.updateSubscribeApp(mAppBean);
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void release() {
		mHandler = null;
		mAppBean = null;
		mAppCode = null;
	}

}
