/*
 * Asks the server to send a file from a chat session to the user's mailbox and returns the
 * server's result code. transToEmail posts the session id, file id and file name to
 * TRANS_TO_EMAIL. parseResult logs an access error when the code is non-zero and passes the code
 * through unchanged.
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

public class TransToEmail extends HttpTemplate {

	private static final String TAG = TransToEmail.class.getSimpleName();

	private String mSessionId;
	private String mFileId;
	private String mFileName;

	/**
	 * 将文件转存到邮箱
	 */
	public TransToEmail(String sessionId, String fileId, String fileName) {
		mSessionId = sessionId;
		mFileId = fileId;
		mFileName = fileName;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.TRANS_TO_EMAIL;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("sessionId", mSessionId));
		// The keys are plural, but each one carries the single id or name given to the
		// constructor.
		postParameters.add(new BasicNameValuePair("fileRequestIds", mFileId));
		postParameters.add(new BasicNameValuePair("fileNames", mFileName));
		return postParameters;
	}

	public int transToEmail() {
		// Returned as -1 when the response is null or posting or parsing throws. Otherwise the
		// server code comes back as is, and only 0 goes unlogged.
		int result = -1;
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

	private int parseResult(String response) throws JSONException {
		int code = getCode(response);
		if (code != 0) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());
		}
		return code;
	}
}
