/*
 * Handles connection-status broadcasts by ending the session and telling the user why. The three
 * cases are a kickoff by another device, an expired passport and a forbidden account. Each shuts
 * down the app and the daemon service and builds a reason string. A worker thread then opens the
 * multi-login dialog if the app was in the foreground, or logs out and ends the process if it was
 * in the background. A too-low client version instead logs out on a worker thread and opens the
 * login screen. A static flag held under the class lock lets only the first kickoff through until
 * release() clears it.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.BindErrorEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.MultiLoginDialogActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.autoupdate.AutoUpdate;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.service.SNDamenService;
import com.mivaro.snmessenger.setting.notifysetting.NotifyTaskbarIcon;
import com.mivaro.snmessenger.util.KickOffTools;

/**
 * 
 * 被踢事件响应后，负责重新登录界面弹出。
 *
 */
public class KickOffBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = KickOffBroadcastReceiver.class.getSimpleName();
	
	/**
	 * Static, so one flag is shared by every receiver instance; set by reqire() and cleared by
	 * release().
	 */
	private static boolean isCreated = false;
	
	/**
	 * 防止多次响应事件，默认第一个事件有效
	 */
	public static synchronized boolean reqire() {
		// Check and set happen under the class lock, so of two concurrent callers only one gets
		// true.
		if (isCreated) {
			return false;
		} else {
			isCreated = true;
			return true;
		}
	}
	
	public static synchronized void release() {
		isCreated = false;
	}
	
	/**
	 * 通知弹出框是否显示
	 */
	public static synchronized boolean isConflictPopup() {
		return isCreated;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (action.equals("com.mivaro.IM.intent.CONNECT_STATUS"))
		{
			final String status = intent.getStringExtra("status");
			LogX.d(TAG, "onReceive() ---- " + status);
			
			// A kickoff is handled only while no conflict popup is pending, so a repeat kickoff
			// arriving before release() is dropped.
			if (TextUtils.equals(status, "kickoff") && !isConflictPopup())
			{
				// Marks the popup as pending so later kickoff broadcasts fail the check above.
				reqire();

				Bundle bundle = intent.getExtras();
				BindErrorEntity entity = (BindErrorEntity) bundle.getParcelable("com.mivaro.imengine.util.intent.extra.event.PROTOCOL_ENTITY");
				final String imei = entity.getDeviceId();
				final String modelName = entity.getDeviceDesc();
				
				SnApp.shutdown();
				SNDamenService.logout();
				final String content = context.getResources().
						getString(R.string.dup_login_kickoff_ex, modelName);
				// Foreground state is sampled now, on the receiving thread, so the worker below
				// decides by the state at the moment the broadcast arrived.
				final boolean isBackgroundApp = NotifyTaskbarIcon.isMyselfBackground();
				ThreadPoolManager.execute(new BusinessRunnable() {
					@Override
					public void run() {
						if (!isBackgroundApp) {
							KickOffTools.setKickOffReason(content);
							startMultiDialog(imei, content);
						} else if (!KickOffTools.isAppKickOff()) {
							KickOffTools.setKickOffReason(content);
							release();
							IMSystem.logout(true);
							SnApp.suicide();
						}
					}
					
					@Override
					protected void release() {
					}
				});
			}
			else if (TextUtils.equals(status, "client_version_low")) {
				ThreadPoolManager.execute(new BusinessRunnable() {
					@Override
					public void run() {
						IMSystem.logout(true);
					}
					
					@Override
					protected void release() {
					}
				});
				
				Intent i = new Intent();
				i.setClass(SnApp.getApplication(), LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SnApp.getApplication().startActivity(i);
			}
			else if (TextUtils.equals(status, "passport_expired")
					&& !SnApp.getApplication().passportExpired() ) {
				SnApp.getApplication().setPassportExpired(true);
				SnApp.shutdown();
				SNDamenService.logout();
				final String content = context.getResources().getString(R.string.login_passport_expired);
				final boolean isBackgroundApp = NotifyTaskbarIcon.isMyselfBackground();
				
				ThreadPoolManager.execute(new BusinessRunnable() {

					@Override
					public void run() {
						// Unlike the kickoff path, the reason is stored before the foreground
						// check, so both branches keep it.
						KickOffTools.setKickOffReason(content);
						if (!isBackgroundApp) {
							startMultiDialog(null, content);
							
						} else {
							IMSystem.logout(true);
							SnApp.suicide();
						}
					}
					
					@Override
					protected void release() {
					}
				});
			}
			else if (TextUtils.equals(status, "account_forbidden") ) {
				SnApp.shutdown();
				SNDamenService.logout();
				final String content = context.getResources().getString(R.string.account_forbidden_error);
				final boolean isBackgroundApp = NotifyTaskbarIcon.isMyselfBackground();
				
				ThreadPoolManager.execute(new BusinessRunnable() {
					@Override
					public void run() {
						KickOffTools.setKickOffReason(content);
						if (!isBackgroundApp) {
							startMultiDialog(null, content);
							
						} else {
							IMSystem.logout(true);
							SnApp.suicide();
						}
					}
					
					@Override
					protected void release() {
					}
				});
			}
		}
	}
	
	/**
	 * The second parameter receives the reason text, sent under the "modelName" extra; null or
	 * empty values are left out. Nothing opens while AutoUpdate reports its upgrade popup as
	 * showing.
	 */
	private void startMultiDialog(String conflictImei, String conflictModelName) {
		Intent i = new Intent();
		i.setClass(SnApp.getApplication(), MultiLoginDialogActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(conflictImei)) {
			i.putExtra("imei", conflictImei);
		}
		if (!TextUtils.isEmpty(conflictModelName)) {
			i.putExtra("modelName", conflictModelName);
		}
		if (!AutoUpdate.isVersionUpgradePopup()) {
			SnApp.getApplication().startActivity(i);
		}
	}
}
