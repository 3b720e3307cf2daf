/*
 * Turns three message codes into short toasts about sending a dynamic state or uploading its
 * pictures; any other what value is ignored.
 */
package com.mivaro.snmessenger.friendcircle.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * This class help for sending message success or failed share handler also
 * send handler for uploading pictures failed
 *
 */
public class SendStateDynamicHandler extends Handler {

	/**
	 * Senders must set msg.what to one of these exact values to get a toast.
	 */
	public static final int SEND_FAILURE = 5001;
	public static final int SEND_SUCCESS = 5002;
	public static final int SEND_PIC_FAIL = 5003;

	@Override
	public void handleMessage(Message msg) {
		// The application context is used, so the toast does not depend on any activity still
		// being alive.
		Context mContext = SnApp.getAppContext();
		switch (msg.what) {
		case SEND_FAILURE:
			Toast.makeText(mContext, R.string.send_fail, Toast.LENGTH_SHORT).show();
			break;
		case SEND_SUCCESS:
			Toast.makeText(mContext, R.string.send_success, Toast.LENGTH_SHORT).show();
			break;
		case SEND_PIC_FAIL:
			Toast.makeText(mContext, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
