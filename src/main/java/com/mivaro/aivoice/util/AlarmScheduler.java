/*
 * Lazily creates one shared scheduler and, when schedule is called, registers a repeating wake-up
 * alarm that broadcasts to TimerReceiver every hour, starting now.
 */
package com.mivaro.aivoice.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mivaro.aivoice.common.synthesize.TimerReceiver;
import com.mivaro.aivoice.text.TextBuilder;

/**
 * Process-wide holder that schedules an hourly broadcast to TimerReceiver with the action
 * "com.mivaro.aivoice.updateInvokeInfo".
 */
public class AlarmScheduler {

	public static AlarmScheduler instance;
	public Context context;
	public AlarmManager alarmManager;
	public PendingIntent pendingIntent;

	public AlarmScheduler(Context context) {
		this.context = context;

	}

	/**
	 * Double-checked creation: only the first caller's context is kept, and contexts passed on
	 * later calls are ignored.
	 */
	public static AlarmScheduler getInstance(Context context) {
		if (null == instance) {
			synchronized (AlarmScheduler.class) {
				if (null == instance) {
					instance = new AlarmScheduler(context);
				}
			}
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public void schedule() {
		Logger.debug("com.mivaro.aivoice.h.a",
				TextBuilder.newBuilder("Build.VERSION.SDK_INT = ")
						.append(Build.VERSION.SDK_INT).toString());
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, TimerReceiver.class);
		intent.setAction("com.mivaro.aivoice.updateInvokeInfo");
		// Request code 0 and no flags; the alarm manager and this PendingIntent stay in fields
		// after scheduling.
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		// RTC_WAKEUP with a start time of now fires the first broadcast right away and wakes the
		// device for each later one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR,
				pendingIntent);
	}
}
