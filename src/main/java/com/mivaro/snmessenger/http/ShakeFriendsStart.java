/*
 * Starts a shake on the server by posting the caller's location and reports whether the server
 * accepted it. A non-zero code means failure and is logged. On code 0, if the response carries an
 * interval, the calling thread sleeps that many seconds before shakeFriendsStart returns true.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeFriendsStart extends HttpTemplate {

	/**
	 * 开始摇一摇
	 */
	private static final String TAG = ShakeFriendsStart.class.getSimpleName();
	private String mLocation;

	public ShakeFriendsStart(String location) {
		mLocation = location;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.START_SHAKE;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("location", mLocation));
		return postParameters;
	}

	
	public boolean shakeFriendsStart() {
		boolean success = false;
		try {
			String responseData = super.executeHttpPost(getServerUrl());
			// Any exception is caught below and turns into false, including a non-numeric interval
			// or an interrupted sleep.
			success = parseResult(responseData);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return success;
	}

	private boolean parseResult(String response) throws JSONException,
			NumberFormatException, InterruptedException {
		boolean result = true;
		int code = getCode(response);
		if (code != 0) {
			result = false;
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());
		} else {
			JSONObject json = new JSONObject(response);
			if (json.has("interval")) {
				String interval = json.getString("interval");
				// The interval is in seconds: a value of "3" blocks the calling thread for 3 *
				// 1000 = 3000 ms.
				Thread.sleep(Integer.parseInt(interval) * 1000);
			}
		}
		return result;
	}
}
