/*
 * Updates a roster entry's alias on a pool thread by resolving the jid to a uid and sending the
 * update over HTTP. It then posts UpdateRosterItemResultNotifier to the main looper.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.entity.http.UpdateRosterItemEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class UpdateRosterItemTask extends BusinessRunnable {
	public volatile UpdateRosterItemEntity updateResult;
	public volatile int resultCode = Integer.MIN_VALUE;

	public final SnImSdk sdk;
	public final String jid;
	/**
	 * SnImSdk.updateRosterItem passes its remark argument into this field.
	 */
	public final String alias;
	public final SnImSdkCallbacks.RspCallback callback;

	public UpdateRosterItemTask(SnImSdk sdk, String jid, String alias, SnImSdkCallbacks.RspCallback callback) {
		this.sdk = sdk;
		this.jid = jid;
		this.alias = alias;
		this.callback = callback;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public UpdateRosterItemEntity getUpdateResult() {
		return this.updateResult;
	}

	@Override
	public void run() {
		String uid = this.sdk.resolveUid(this.jid);
		if (sdk.isLoginOK() && uid != null) {
			updateResult = HttpExecutorManager.updateRosterItem(uid, this.alias);
			// Unlike the add and remove tasks, this one derives the code from isSuccess rather
			// than from the response. Success sets 0, while every failure, including a server
			// rejection, leaves Integer.MIN_VALUE.
			if (null != updateResult && updateResult.isSuccess()) {
				resultCode = 0;
			}
		}

		if (this.callback != null) {
			Handler handler = new Handler(this.sdk.context.getMainLooper());
			handler.post(new UpdateRosterItemResultNotifier(this));
		}
	}
}
