/*
 * Sends a request that mutes or unmutes one chat session's messages for the current account and
 * reports the outcome as a Boolean. setMsgNotify posts to the SET_PUSH_CONFIG endpoint.
 * parseResult then reads the response code: only code 10001 counts as failure, which shows a short
 * toast and logs an access error.
 */
package com.mivaro.snmessenger.http;

import android.widget.Toast;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SetMsgNotifyHttp extends HttpTemplate {

	/**
	 * 设置会话消息免打扰
	 */
	private static final String TAG = SetMsgNotifyHttp.class.getSimpleName();
	private String mSessionId;
	private Boolean mNohint;

	public SetMsgNotifyHttp(String sessionId, boolean nohint) {
		mSessionId = sessionId;
		mNohint = nohint;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.SET_PUSH_CONFIG;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		// The user id is read from the logged-in XMPP account when the pairs are built. The mute
		// flag is sent under the key nothint as the text true or false.
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userId", XmppAccountManager
				.getAccount().getUid()));
		postParameters.add(new BasicNameValuePair("sessionId", mSessionId));
		postParameters.add(new BasicNameValuePair("nothint", mNohint
				.toString()));
		return postParameters;
	}

	/**
	 * Boolean类型的返回参数主要适用于 Http请求是否成功 的返回
	 */
	public Boolean setMsgNotify() {
		// Stays false when the response is null or any step throws; the exception is only logged.
		boolean result = false;
		try {
			String responseData = executeHttpPost(getServerUrl());
			if (responseData != null) {
				result = parseResult(responseData);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return result;
	}

	private Boolean parseResult(String response) throws JSONException {
		// Starts as true, so every code other than 10001, including ones this class does not know,
		// is reported as success.
		Boolean b = true;
		int code = getCode(response);
		if (code == 10001) {
			Toast.makeText(SnApp.getAppContext(), R.string.failure_settings,
					Toast.LENGTH_SHORT).show();
			b = false;
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());
		}
		return b;
	}
}
