/*
 * Sends a chosen homepage cover ID as the POST form field "coverId" and reports whether the
 * reply's JSON code is 0. getResult runs the request through HttpTemplate and logs a nonzero code
 * together with the template's status and log message.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUploadCover extends HttpTemplate {
	private static final String TAG = HttpUploadCover.class.getSimpleName();

	private String mCoverId;

	public HttpUploadCover(String coverId) {
		mCoverId = coverId;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.UPLOAD_HOMEPAGE_COVER;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("coverId", mCoverId));
		return postParameters;
	}

	/**
	 * False also when not logged in, when the status is not 200, or when the body cannot be
	 * parsed, because getCode then throws and the exception is only logged.
	 */
	public boolean getResult() {
		boolean result = false;
		try {
			String responseData = executeHttpPost(getServerUrl());
			if (responseData != null) {
				int code = getCode(responseData);
				if (code == CODE_SUCCESS) {
					result = true;
				} else {
					LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
							.getUid(), getServerUrl(), getStatusCode(),
							getLogMessage());
				}
			}
		} catch (final Exception e) {
			LogX.e(TAG, e);
		}
		return result;
	}

}
