/*
 * Handler that holds its Activity only through a soft reference, so queued messages do not keep a
 * finished Activity reachable.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * SafeHandler
 *
 */

public class SdkSafeHandler extends Handler {

	public SoftReference<Activity> activityRef;
	public static String TAG="SafeHandler";

	public SdkSafeHandler(Activity activity) {
		// 将activity转换为软引用
		activityRef = new SoftReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// Takes no action on any message; it only logs when the activity has been reclaimed or is
		// finishing.
		Activity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
		} else {
			LogUtils.d(TAG, "activity is destory!");
		}
	}
}
