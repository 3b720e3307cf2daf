/*
 * Tracks phone call state and turns it into two abstract callbacks for subclasses. The constructor
 * registers with TelephonyManager at once, and clearListen must be called to stop the updates.
 */
package com.mivaro.snmessenger.meetingcall;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.mivaro.imengine.util.LogX;

/**
 *	电话通话监听器
 */
public abstract class CustomPhoneStateListener extends PhoneStateListener {

	private final static String TAG = CustomPhoneStateListener.class
			.getSimpleName();

	private TelephonyManager mTelephonyManager;

	/**
	 * True while a call rings or is off-hook. It lets an idle state distinguish the end of a call
	 * from an idle report with no call before it.
	 */
	private boolean mHasCustomCall;

	public CustomPhoneStateListener(Context context) {
		mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		listen();
	}

	private void listen() {
		mTelephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void clearListen() {
		mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		LogX.i(TAG, "onCallStateChanged state = " + state
				+ ",incomingNumber = " + incomingNumber);
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// hungUp runs only when a call was seen before the idle state, and it runs before
				// the flag is reset.
				if (mHasCustomCall) {
					hungUp();
				}

				mHasCustomCall = false;
				setHasCall(mHasCustomCall);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				mHasCustomCall = true;
				// Ringing and off-hook both count as a call, so setHasCall(true) can fire twice
				// for one answered call.
				setHasCall(mHasCustomCall);
				break;
			default:
				break;
		}
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		super.onServiceStateChanged(serviceState);
	}

	/**
	 * 设置是否有电话
	 */
	public abstract void setHasCall(boolean hasCall);

	/**
	 * 挂断
	 */
	public abstract void hungUp();
}
