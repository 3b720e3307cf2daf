/*
 * Routes audio input over Bluetooth SCO through one lazily created instance that keeps the first
 * Context it receives. openSco starts SCO and registers a receiver for SCO state broadcasts. That
 * receiver turns SCO routing on when the link connects, and restarts SCO while the link reports
 * disconnected. closeSco turns routing off, stops SCO, and unregisters the receiver while sco is
 * still set.
 */
package com.prirara.media;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

@SuppressWarnings("all")
public class BluetoothUtil {
	private String TAG = BluetoothUtil.class.getSimpleName();
	private static BluetoothUtil mBluetoothUtil = null;
	/**
	 * Assigned before the constructor runs, because the constructor reads it to get the audio
	 * service; later getInstance calls ignore their context.
	 */
	public static Context mContext = null;
	private AudioManager mAudioManager = null;
	/**
	 * Set by openSco and cleared once the receiver sees a connection or closeSco runs.
	 */
	private boolean sco = false;
	private BluetoothStateBroadcastReceive mBluetoothStateBroadcastReceive = null;

	public static BluetoothUtil getInstance(Context context) {
		if (mBluetoothUtil == null) {
			mContext = context;
			mBluetoothUtil = new BluetoothUtil();
		}
		return mBluetoothUtil;
	}

	private BluetoothUtil() {
		mAudioManager = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
	}

	@SuppressLint("MissingPermission")
	public void closeSco() {
		//android 4.3蓝牙录音，过程解析如下:
		//MODE_IN_COMMUNICATION->startBluetoothSco->AudioManager.SCO_AUDIO_STATE_CONNECTED->setBluetoothScoOn(true)
		//->getDevice(BluetoothProfile.HEADSET)==HEADSET.SCO_STATE_AUDIO_CONNECTED

		boolean bluetoothScoOn = mAudioManager.isBluetoothScoOn();

		Log.e(TAG, "closeSco bluetoothScoOn=" + bluetoothScoOn);

		mAudioManager.setBluetoothScoOn(false);
		mAudioManager.stopBluetoothSco();

		// If the receiver already saw a connection, it cleared sco and unregistered itself, so
		// this skips a second unregister.
		if (sco) {
			sco = false;
			if (mBluetoothStateBroadcastReceive != null) {
				mContext.unregisterReceiver(mBluetoothStateBroadcastReceive);
				mBluetoothStateBroadcastReceive = null;
			}
		}
	}

	public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
		@SuppressLint("MissingPermission")
		public void onReceive(Context context, Intent intent) {
			// 1 means connected and 0 disconnected; the fallback -1 matches neither branch.
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
			boolean bluetoothScoOn = mAudioManager.isBluetoothScoOn();

			if (1 == state) {
				Log.e(TAG, "onReceive success!");
				mAudioManager.setBluetoothScoOn(true);
				sco = false;
				mContext.unregisterReceiver(this);

			} else if (0 == state) {
				// SCO not connected yet, retry shortly
				try {
					// Waits 10 ms before asking again, so each disconnected report gives one
					// retry.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mAudioManager.startBluetoothSco();
			}
		}
	}

	@SuppressLint("MissingPermission")
	public void openSco(int type) //android 4.3蓝牙录音，0-先检查耳机是否已连接，其他值-不检查
	{
		if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
			Log.e(TAG, "系统不支持蓝牙录音");
			return;
		}

		// Type 0 returns early unless the headset profile state is 2, connected; any other type
		// skips the check.
		if (type == 0) {
			int headset = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
			Log.e(TAG, "headset->" + headset);// !=2,即state_connected
			if (headset != 2) {
				return;
			}
		}

		if (!sco) {
			sco = true;
		}

		mAudioManager.startBluetoothSco();

		if (mBluetoothStateBroadcastReceive == null) {
			mBluetoothStateBroadcastReceive = new BluetoothStateBroadcastReceive();
		}

		mContext.registerReceiver(mBluetoothStateBroadcastReceive, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
	}
}
