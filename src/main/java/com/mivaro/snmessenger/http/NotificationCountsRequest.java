/*
 * Fetches the current user's notice count with an empty-form POST and returns the reply's
 * "countNotice" value when its code is 0.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountsRequest extends HttpTemplate {
	private static final String TAG = NotificationCountsRequest.class.getSimpleName();
	/**
	 * Read from the account once, when the request object is created.
	 */
	private final String mCurrentUserJid = XmppAccountManager.getAccount().getUid();

	@Override
	public String getServerUrl() {
		return ServerInterface.GET_NOTICE_COUNT;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		return new ArrayList<NameValuePair>();
	}

	/**
	 * Returns 0 for a failed request, a nonzero code, a missing count or any exception, so a 0
	 * result does not separate "no notices" from a failure.
	 */
	public int getNotification() {
		int result = 0;
		try {
			String responseData = executeHttpPost(getServerUrl());

			if (responseData != null) {
				result = parseResult(responseData);
			}
		} catch (final Exception e) {
			LogX.e(TAG, e);
		}
		return result;
	}

	/**
	 * The body is parsed twice, once in getCode and once here. A missing or non-numeric "code"
	 * throws before the count is read.
	 */
	private int parseResult(String responseData) throws JSONException {
		int result = 0;
		int code = getCode(responseData);

		if (code != CODE_SUCCESS) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(),
					getLogMessage());
		} else {
			final JSONObject json = new JSONObject(responseData);
			if (json.has("countNotice")) {
				result = json.getInt("countNotice");
			}
		}
		
		return result;
	}
}
