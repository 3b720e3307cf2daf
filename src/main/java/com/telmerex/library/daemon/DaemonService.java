/*
 * Runs a background service that, on devices not excluded by the DeviceUtil check, arms Daemon
 * with this class and a 2 * 60 interval when created, and on each start command reads the stored
 * username. With a non-empty username it starts the VoIP manager if it is not already running, and
 * it re-registers through VoipUtil when Connection reports no registration. With an empty username
 * it logs and returns early. Binding is not supported.
 */
package com.telmerex.library.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.telmerex.library.VoipManager;
import com.telmerex.library.VoipUtil;
import com.telmerex.library.utils.DeviceUtil;
import com.telmerex.sdk.aouth.Connection;

/**
 * 守护进程 服务
 */
public class DaemonService extends Service {

	private SharedPreferences sp;
	private static final String FILE_NAME="foresight";
	private static final String KEY_USERNAME="sp_key_username";

	@Override
	public void onCreate() {
		super.onCreate();
		Connection.getInstance().print("DaemonService", "DaemonService is onCreate !");
		//PPTV没有开启守护进程
		if (!DeviceUtil.isPPTVPhone()) {
			Daemon.run(this, DaemonService.class, 2 * 60);// 启动守护进程
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private String username = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The preferences are reopened on every start, so a username saved after creation is
		// picked up; SPUtil reads the same file and key.
		sp = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		username=sp.getString(KEY_USERNAME, "");

		Connection.getInstance().print("DaemonService",username);
		if (!DeviceUtil.isPPTVPhone()) {
			Connection.getInstance().print("DaemonService", "onStartCommand is running !");
			// 是否voip服务能启动
			if (TextUtils.isEmpty(username)) {
				Connection.getInstance().print("DaemonService", "username 已经不存在。无法为您开启语音服务! ");
				return super.onStartCommand(intent, flags, startId);
			}
			// start() is only called when isStarted() is false. A failed start is only logged, and
			// registration is still attempted below.
			boolean isStart = VoipManager.getInstance().isStarted() || VoipManager.getInstance().start();
			if (!isStart) {
				Connection.getInstance().print("DaemonService", "voip服务启动失败！");
			}
			if (!Connection.getInstance().isRegistered()) { // 被异常注销
				VoipUtil.voipRegist(getApplicationContext(), username);// 注册
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Connection.getInstance().print("DaemonService", "DaemonService is destoryed !");
	}


}
