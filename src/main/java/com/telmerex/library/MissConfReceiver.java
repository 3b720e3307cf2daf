/*
 * Handles a conference-call broadcast whose int extra "type" selects the work. Only
 * ACTION_TYPE_CALLBACK is acted on; a missing extra reads as -1 and is ignored. For each of the
 * video and audio conference screens that is not running, it requires a non-empty number extra and
 * a network connection, starts VoipManager if needed, and checks registration. If the network is
 * down or the service fails to start, it shows a toast and stops.
 */
package com.telmerex.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.SystemUtils;

public class MissConfReceiver extends BroadcastReceiver {
	
	private static final String TAG = MissConfReceiver.class.getSimpleName();
	
	public static final String ACTION_VOIP = "com.mivaro.android.intent.action.VOIP_CONF_CALL";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_NUMBER= "number";
	public static final String PARAM_NICKNAME= "nickname";
	public static final String PARAM_IS_VIDEO = "isVideo";
	
	public static final int ACTION_TYPE_CALLBACK = 10086;
	



	private void print(String content) {
		Connection.getInstance().print(TAG, content);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "action:" + intent.getAction());
		int type = intent.getIntExtra(PARAM_TYPE, -1);
		switch (type) {
		// The two blocks below run in turn, so a failed check in the video block returns before
		// the audio block is reached.
		case ACTION_TYPE_CALLBACK:
			//视频
			if (!VideoConfActivity.running()) {
				print("VideoConfActivity miss conf");
				String phone = intent.getStringExtra(PARAM_NUMBER);
				if (TextUtils.isEmpty(phone)) {
					return;
				}
				if (!SystemUtils.isNetworkAvailable(context)) {
					Toast.makeText(context.getApplicationContext(),context.getString(R.string.network_not_working), Toast.LENGTH_SHORT).show();
					return;
				}

				if (!VoipManager.getInstance().isStarted()) {
					// If start() returns false, handling ends with a toast.
					boolean start = VoipManager.getInstance().start();
					if (!start) {
						Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_loading_failed), Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// In the video block an unregistered connection is only logged, and handling goes
				// on to the audio block.
				if (!Connection.getInstance().isRegistered()) {
					print("VOIP服务未登录");
				}
			}

			if (!AudioConfActivity.running()) {
				print("AudioConfActivity miss conf");
				String phone = intent.getStringExtra(PARAM_NUMBER);
				if (TextUtils.isEmpty(phone)) {
					return;
				}
				if (!SystemUtils.isNetworkAvailable(context)) {
					Toast.makeText(context.getApplicationContext(),context.getString(R.string.network_not_working), Toast.LENGTH_SHORT).show();
					return;
				}

				if (!VoipManager.getInstance().isStarted()) {
					boolean start = VoipManager.getInstance().start();
					if (!start) {
						Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_loading_failed), Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// In the audio block an unregistered connection ends handling.
				if (!Connection.getInstance().isRegistered()) {
					print("VOIP服务未登录");
					return;
				}
			}
			
			
			
			break;
		}
	}

}
