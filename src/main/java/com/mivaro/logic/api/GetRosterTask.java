/*
 * Fetches the roster over HTTP on a pool thread, passing the locally stored roster version. It
 * then posts GetRosterResultNotifier so the callback runs on the main looper.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.entity.http.GetRosterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetRosterTask extends BusinessRunnable {
	public volatile int resultCode = Integer.MIN_VALUE;
	public volatile GetRosterEntity roster;

	public final SnImSdk sdk;
	public final SnImSdkCallbacks.RspCallback callback;

	public GetRosterTask(SnImSdk sdk, SnImSdkCallbacks.RspCallback callback) {
		this.sdk = sdk;
		this.callback = callback;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public GetRosterEntity getRoster() {
		return this.roster;
	}

	@Override
	public void run() {
		long version = 0;
		if (sdk.isLoginOK()) {
			VersionProvider vp = VersionProvider.getInstance();
			// The stored version for the roster key is passed to the request unchanged.
			version = vp.getVersion("version_provider_roster");

			roster = HttpExecutorManager.getRoster(version);
			// A null response leaves resultCode at Integer.MIN_VALUE, which the notifier reports
			// through onError.
			if (null != roster) {
				resultCode = roster.getCode();
			}
		}

		if (this.callback != null) {
			Handler handler = new Handler(this.sdk.context.getMainLooper());
			handler.post(new GetRosterResultNotifier(this));
		}
	}
}
