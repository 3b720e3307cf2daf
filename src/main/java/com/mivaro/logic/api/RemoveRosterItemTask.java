/*
 * Removes a roster entry on a pool thread. The jid is mapped to a uid and the removal is requested
 * over HTTP. The task stores the entity and its code, then posts RemoveRosterItemResultNotifier to
 * the main looper.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.entity.http.RemoveRosterItemEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class RemoveRosterItemTask extends BusinessRunnable {
	public volatile RemoveRosterItemEntity removeResult;
	public volatile int resultCode = Integer.MIN_VALUE;

	public final SnImSdk sdk;
	public final String jid;
	public final SnImSdkCallbacks.RspCallback callback;

	public RemoveRosterItemTask(SnImSdk sdk, String jid, SnImSdkCallbacks.RspCallback callback) {
		this.sdk = sdk;
		this.jid = jid;
		this.callback = callback;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public RemoveRosterItemEntity getRemoveResult() {
		return this.removeResult;
	}

	@Override
	public void run() {
		String uid = this.sdk.resolveUid(this.jid);
		// When the user is not logged in or the jid cannot be mapped, no request is made and the
		// code stays Integer.MIN_VALUE, so the callback gets onError with that value.
		if (sdk.isLoginOK() && uid != null) {
			removeResult = HttpExecutorManager.removeRosterItem(uid);
			if (null != removeResult) {
				resultCode = removeResult.getCode();
			}
		}

		if (this.callback != null) {
			Handler handler = new Handler(this.sdk.context.getMainLooper());
			handler.post(new RemoveRosterItemResultNotifier(this));
		}
	}
}
