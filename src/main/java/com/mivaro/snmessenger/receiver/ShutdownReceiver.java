package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.SnApp;

/**
 * This receiver exits SNMessenger when the broadcast it is registered for
 * arrives and the application is running.
 */
public class ShutdownReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (SnApp.getApplication() != null) {
			IMSystem.exit();
		}
	}
}
