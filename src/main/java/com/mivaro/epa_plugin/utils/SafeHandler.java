/*
 * Handler that reaches its Activity only through a SoftReference, so queued messages do not hold
 * the activity strongly. handleMessage returns early once the activity is no longer reachable or
 * is finishing.
 */
package com.mivaro.epa_plugin.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class SafeHandler extends Handler {
	public static String TAG = "SafeHandler";
	public SoftReference<Activity> activityRef;

	public SafeHandler(Activity activity) {
		activityRef = new SoftReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			Logger.logDebug(TAG, "activity is destory!");
			return;
		}
	}
}
