/*
 * Keeps the session alive through two repeating tasks posted on a main-thread Handler. Every 10 s,
 * mAutoLoginRunnable starts AutoLoginService when the user has not logged out, a data connection
 * exists, login is not OK and the multi-login dialog is not active. Every 2 minutes,
 * mServerPingRunnable starts PingService while login is OK. The static sInstance lets static
 * callers reach the running service. The logout flag persists in shared preferences, so a logout
 * also stops auto-login later. The alarm code that restarts the service runs only when
 * SUPPORT_AUTO_REVIVE is true.
 */
package com.mivaro.snmessenger.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.MultiLoginDialogActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.receiver.NetworkStateReceiver;

public class SNDamenService extends Service {
	private static final String TAG = SNDamenService.class.getSimpleName();

	/**
	 * Set in onCreate and cleared in onDestroy, exit and logout. The static methods act on the
	 * service only while it is non-null.
	 */
	private static SNDamenService sInstance = null;

	/**
	 * 10 seconds between auto-login checks.
	 */
	private static final long LOGIN_STATUS_CHECK_INTERVAL_MILLIS = 10000; // 1000 * 10
	/**
	 * 150000 ms, that is 2.5 minutes; used only by scheduleAlarms.
	 */
	private static final long ALARM_REPEAT_INTERVAL_MILLIS = 150000; // 1000 * 15 * 10

	/**
	 * 2 minutes, that is 120000 ms.
	 */
	private static final long PING_SERVER_INTERVAL_MILLIS = 1000 * 60 * 2; // ms

	/**
	 * Being false, scheduleAlarms and cancelAlarms are never called.
	 */
	private static final boolean SUPPORT_AUTO_REVIVE = false;

	private Handler mHandler = new Handler();
	/**
	 * Makes SnApp.setServiceForeground run only on the first onStartCommand for this instance.
	 */
	private boolean mHasSetServiceForeground = false;

	@Override
	public void onCreate() {
		super.onCreate();

		sInstance = this;

		LogX.d(TAG, "onCreate()");

		if (SUPPORT_AUTO_REVIVE) {
			scheduleAlarms();
		}
		// Called after sInstance is set so it passes the null check. It makes one immediate
		// attempt and starts the 10 s cycle.
		requestAutoLogin();
		// The first ping runs 2 minutes after creation, not immediately.
		scheduleServerPingService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogX.d(TAG, "onStartCommand().");

		if (!mHasSetServiceForeground) {
			mHasSetServiceForeground = true;
			SnApp.setServiceForeground(this);
		}

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and restarts both cycles.
		return START_STICKY;
	}

	/**
	 * Accessor defined by inherit from Service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Callback defined by inherit from Service.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (SUPPORT_AUTO_REVIVE) {
			cancelAlarms();
		}

		// Removes the pending runnables so neither cycle keeps posting itself after the service is
		// gone.
		mHandler.removeCallbacks(mAutoLoginRunnable);
		mHandler.removeCallbacks(mServerPingRunnable);

		sInstance = null;
	}

	public static void exit() {
		if (sInstance != null) {
			sInstance.mHandler.removeMessages(0);
			sInstance.stopSelf();
			sInstance = null;
		}
	}

	public static void logout() {

		// The flag is stored before the service stops, so any later startAutoLoginService call
		// skips the login.
		setLogout(true);

		if (sInstance != null) {
			sInstance.mHandler.removeMessages(0);
			sInstance.stopSelf();
			sInstance = null;
		}
	}

	public static boolean isLogout() {

		SharedPreferences pref = SharedPreferencesManager.getAppSharedPreferences(SnApp.getApplication());

		// Defaults to true, so with no stored value the user counts as logged out and no
		// auto-login happens until false is stored.
		return pref.getBoolean("is_logout", true);
	}

	public static void setLogout(boolean exit) {
		SharedPreferences pref = SharedPreferencesManager.getAppSharedPreferences(SnApp.getApplication());
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("is_logout", exit);
		// apply updates the in-memory preferences at once and writes them to disk asynchronously.
		editor.apply();
	}
	
	public static void start() {
		SnApp damenApplication = SnApp.getApplication();
		try {
			Intent intent = new Intent();
			intent.setClass(damenApplication, SNDamenService.class);
			damenApplication.startService(intent);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
	}

	// The following methods handle auto reviving this service.
	private void scheduleAlarms() {
		// Retrieve a PendingIntent that will start this service
		Context context = SnApp.getApplication().getApplicationContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for this service with request
		// code 0.
		PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, SNDamenService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		// The first alarm fires at once. ELAPSED_REALTIME alarms do not wake a sleeping device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), ALARM_REPEAT_INTERVAL_MILLIS, pi);
	}

	private void cancelAlarms() {
		Context context = SnApp.getApplication().getApplicationContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_NO_CREATE returns null when no matching pending intent exists, which is why the
		// result is checked.
		PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, SNDamenService.class), PendingIntent.FLAG_NO_CREATE);
		if (pi != null) {
			am.cancel(pi);
		}
	}

	private void scheduleServerPingService() {
		LogX.d(TAG, "scheduleServerPingService()");
		// Removing first ensures that repeated scheduling leaves only one pending ping runnable.
		mHandler.removeCallbacks(mServerPingRunnable);
		mHandler.postDelayed(mServerPingRunnable, PING_SERVER_INTERVAL_MILLIS);
	}

	private void startServerPingService() {
		SnApp application = SnApp.getApplication();
		if (application.isLoginOK()) {
			try {
				Intent intent = new Intent();
				intent.setClass(application, PingService.class);
				application.startService(intent);
			} catch (Exception e) {
				LogX.e(TAG, e);
			}
		}
	}

	private void startAutoLoginService() {
		LogX.d(TAG, "startAutoLoginService()");

		boolean isLogout = isLogout();
		if (!isLogout) {
			// Without a data connection the app is shut down and "network_down" is broadcast, and
			// no login is attempted.
			if(!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext()))
			{
				// 按照登陆失败处理，关闭连接，关闭程序
				SnApp.shutdown();
				NetworkStateReceiver.broadcastXmppStatus("network_down");

				return ;
			}
			SnApp application = SnApp.getApplication();
			// 如果 没登陆并且 MultiLoginDialogActivity 对话框 没启动,才登陆
			if(!(application.isLoginOK())&&!MultiLoginDialogActivity.isActivate()){
				try {
					Intent intent = new Intent();
					intent.setClass(this, AutoLoginService.class);
					application.startService(intent);
				} catch (Exception e) {
					LogX.e(TAG, e);

				}
			}
		} else {
			LogX.d(TAG, "ABORT auto login for user hasn't logged in yet.");
		}
	}

	public static void requestAutoLogin() {
		LogX.d(TAG, "requestAutoLogin()");
		// Calls made while the service is not running are only logged. A call on a running service
		// restarts the 10 s countdown.
		if (sInstance != null) {
			sInstance.startAutoLoginService();
			sInstance.scheduleAutoLogin();
		} else {
			LogX.w(TAG, "requestAutoLogin() ---- IGNORE request as SNDamenService is not running.");
		}
	}

	private void scheduleAutoLogin() {
		LogX.d(TAG, "scheduleAutoLogin()");
		mHandler.removeCallbacks(mAutoLoginRunnable);
		mHandler.postDelayed(mAutoLoginRunnable, LOGIN_STATUS_CHECK_INTERVAL_MILLIS);
	}

	private Runnable mAutoLoginRunnable = new Runnable() {
		@Override
		public void run() {
			SNDamenService.this.startAutoLoginService();
			// Re-posts itself, so the check repeats until onDestroy removes it.
			SNDamenService.this.mHandler.postDelayed(SNDamenService.this.mAutoLoginRunnable, LOGIN_STATUS_CHECK_INTERVAL_MILLIS);
		}
	};

	private Runnable mServerPingRunnable = new Runnable() {
		@Override
		public void run() {
			SNDamenService.this.startServerPingService();
			// Re-posts itself every 2 minutes. startServerPingService decides on each run whether
			// PingService starts.
			SNDamenService.this.mHandler.postDelayed(SNDamenService.this.mServerPingRunnable, PING_SERVER_INTERVAL_MILLIS);
		}
	};
}
