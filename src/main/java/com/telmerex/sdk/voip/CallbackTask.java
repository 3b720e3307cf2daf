/*
 * Reports a call status for lists of targets and call ids back to the server in the background. It
 * uses the stored phone number, access code and app code.
 */
package com.telmerex.sdk.voip;

import android.os.AsyncTask;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.aouth.Connection;

import java.util.List;

import org.json.JSONException;

public class CallbackTask extends AsyncTask<Void, Void, Void> {

	private List<String> tos;
	private List<String> callIds;
	private String status;
	/**
	 * Set on the retry copy so that a 610 reply is retried only once.
	 */
	public boolean resend = false;

	public CallbackTask(List<String> tos,List<String> callIds, String status) {
		this.tos = tos;
		this.callIds = callIds;
		this.status = status;
	}

	@Override
	protected Void doInBackground(Void... params) {
		final String phoneNumber = Connection.getInstance().getPhonenumber();
		final String accessCode = Connection.getInstance().getAccessCode();
		final String appCode  = Connection.getInstance().getAppCode();
		final String revert = CallRequest.backCall(phoneNumber, tos, accessCode, status, appCode, callIds);

		try {
			BaseInfo baseInfo = new BaseInfo(revert);
			// On 610 a fresh task is started, because an AsyncTask runs only once. Other codes and
			// replies that cannot be parsed are dropped.
			if(baseInfo.getCode() == 610 && !resend){
				Connection.getInstance().print("CallbackTask", "callback－－reset by peer，重连");
				resend = true;
				CallbackTask mCallbackTask = new CallbackTask(tos, callIds, status);
				mCallbackTask.resend = true;
				mCallbackTask.execute();
			}
		} catch (JSONException e) {
		}
		return null;
	}
}
