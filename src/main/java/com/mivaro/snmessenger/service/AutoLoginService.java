/*
 * Runs a single login attempt on the IntentService worker thread for each intent it receives. It
 * rebinds the protocol engine only when shouldLogin finds no reason to skip the attempt.
 */
package com.mivaro.snmessenger.service;

import android.app.IntentService;
import android.content.Intent;

import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.receiver.NetworkStateReceiver;

public class AutoLoginService extends IntentService {
	private static final String TAG = AutoLoginService.class.getSimpleName();

	public AutoLoginService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (shouldLogin()) {
			SnApp.getApplication().rebindProtocolEngine();
		}
	}

	/**
	 * Checks in order and stops at the first match: already logged in, no data connection, or a
	 * login already in progress. It returns true only when none of these applies. The no-network
	 * case also broadcasts "network_down".
	 */
	private boolean shouldLogin() {
		if (SnApp.getApplication().isLoginOK()) {
			LogX.w(TAG, "shouldLogin() ---- Xmpp connection is OK. ABORT");
		} else if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
			LogX.w(TAG, "shouldLogin() ---- There are NO network availiable. ABORT");
	
			NetworkStateReceiver.broadcastXmppStatus("network_down");
		} else if (SnApp.getApplication().isLoginInProcess()) {
			LogX.w(TAG, "shouldLogin() ---- Another login in process. ABORT");
		} else {
			return true;
		}
		return false;
	}
}
