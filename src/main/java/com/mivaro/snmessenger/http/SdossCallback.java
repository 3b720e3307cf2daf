/*
 * Tells the server that an upload has finished by posting the request id, object id, file size and
 * file type to a fixed callback URL. send performs the POST and parses any non-empty response. It
 * returns true only when the response code is 0; failures are logged and return false.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SdossCallback extends HttpTemplate {
	private String TAG = SdossCallback.class.getSimpleName();
	private String mRequestId = "";
	private String mObjectId = "";
	/**
	 * Sent as its decimal string, so 2048 becomes "2048".
	 */
	private long mFileSize = 0;
	private String mFileType = "";

	public SdossCallback(String requestId, String objectId, long fileSize, String fileType) {
		mRequestId = requestId;
		mObjectId = objectId;
		mFileSize = fileSize;
		mFileType = fileType;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.URL_SDOSS_UPLOAD_CALLBACK;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("requestId", mRequestId));
		paras.add(new BasicNameValuePair("objectId", mObjectId));
		paras.add(new BasicNameValuePair("fileSize", String.valueOf(mFileSize)));
		paras.add(new BasicNameValuePair("fileType", mFileType));
		return paras;
	}

	public boolean send() {
		boolean isSuccess = false;
		try {
			String result = executeHttpPost(getServerUrl());
			// The HTTP status code is not checked here. A null or empty body returns false without
			// parsing, and any other body is handed to parseResult.
			if (!TextUtils.isEmpty(result)) {
				isSuccess = parseResult(result);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return isSuccess;
	}

	private boolean parseResult(String result) throws JSONException {
		boolean isSuccess = false;
		// A code other than 0 is reported to the access-error log with the account uid, URL,
		// status and log message.
		int code = getCode(result);
		if (code == 0) {
			isSuccess = true;
		} else {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(),
					getStatusCode(), getLogMessage());
		}
		return isSuccess;
	}
}
