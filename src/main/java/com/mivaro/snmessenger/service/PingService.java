/*
 * Checks the server connection on the IntentService worker thread, but only while login is OK. It
 * pings up to MAX_RETRY_COUNT times and stops at the first success or when there is no connection.
 * If every ping fails and the connection is still authenticated, it disconnects, stops the sync
 * thread and broadcasts "connect_fail".
 */
package com.mivaro.snmessenger.service;

import android.app.IntentService;
import android.content.Intent;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.receiver.NetworkStateReceiver;
import com.mivaro.snmessenger.sync.LoginUtils;

public class PingService extends IntentService {
	/**
	 * Number of consecutive failed pings that counts as a dead connection; with 2, two failures in
	 * a row.
	 */
	private final static int MAX_RETRY_COUNT = 2;
	private static String TAG = PingService.class.getSimpleName();

	public PingService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogX.d(TAG, "onHandleIntent() ---- Handle ping intent.");

		if (SnApp.getApplication().isLoginOK()) {
			int failureCount = 0;

			try {
				ConnectionWrapper connection;
				do {
					// Fetched again on each attempt, so a connection replaced between pings is the
					// one tested.
					connection = SnApp.getConnection();
					if (connection == null) {
						return;
					}

					if (connection.pingServer()) {
						return;
					}

					failureCount++;
					LogX.w(TAG, "onHandleIntent() ---- Ping server fail. failureCount=" + failureCount);
				} while(failureCount < MAX_RETRY_COUNT);

				// A connection that is no longer authenticated is left alone and not torn down.
				if (!connection.isAuthenticated()) {
					LogX.w(TAG, "onHandleIntent() ---- This connection has been cancelled!");
					return;
				}

				// The loop only ends without returning once failureCount reaches the limit, so
				// this branch runs whenever control gets here.
				if (failureCount >= MAX_RETRY_COUNT) {
					LogX.w(TAG, "onHandleIntent() ---- Connection dead!");
					connection.disconnect();

					LoginUtils.stopSyncThread();
					NetworkStateReceiver.broadcastXmppStatus("connect_fail");
				}
			} catch (Exception e) {
				LogX.w(TAG, "onHandleIntent() ---- " + e.toString());
				return;
			}
		}
	}
}
