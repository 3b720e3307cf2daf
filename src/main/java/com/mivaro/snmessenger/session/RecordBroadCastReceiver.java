/*
 * Turns recorder start and stop broadcasts into starting or stopping RecordService, passing the
 * broadcast's session id on to the service as its sid extra.
 */
package com.mivaro.snmessenger.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.mivaro.snmessenger.intent.action.RECORDER_START")) {
			Intent recordService = new Intent(
					"com.mivaro.snmessenger.intent.action.RECORDER_START");
			recordService.setClass(context, RecordService.class);
			// Joining with an empty string turns a missing session id into the text "null" instead
			// of a null extra.
			recordService.putExtra("sid", ""
					+ intent.getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID"));
			context.startService(recordService);
		} else if (intent.getAction().equals("com.mivaro.snmessenger.intent.action.RECORDER_STOP")) {
			Intent recordService = new Intent();
			recordService.setClass(context, RecordService.class);
			context.stopService(recordService);
		}
	}
}
