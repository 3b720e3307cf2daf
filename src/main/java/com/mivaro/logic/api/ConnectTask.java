/*
 * Logs in with a token on a pool thread, checking for a data connection first, and posts
 * ConnectResultNotifier to the main looper with the outcome.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class ConnectTask extends BusinessRunnable {
	public volatile boolean connected;

	public final SnImSdk sdk;
	public final String token;
	public final SnImSdkCallbacks.ConnectCallback callback;

	public ConnectTask(SnImSdk sdk, String token, SnImSdkCallbacks.ConnectCallback callback) {
		this.sdk = sdk;
		this.token = token;
		this.callback = callback;
	}

	public boolean isConnected() {
		return this.connected;
	}

	@Override
	public void run() {
		// Without a data connection the token is not verified at all, and the result is reported
		// as a failed connect.
		boolean hasNetwork = NetworkUtil.isDataConnectionAvailable(ProtocolEngine.getContext());
		if (!hasNetwork) {
			connected = false;
		} else {
			connected = sdk.loginByToken(this.token);
		}

		if (this.callback != null) {
			Handler handler = new Handler(sdk.context.getMainLooper());
			handler.post(new ConnectResultNotifier(this));
		}
	}
}
