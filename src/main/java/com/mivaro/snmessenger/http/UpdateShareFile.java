/*
 * Registers a file shared in a group chat with the server, sending its download request id, name,
 * size and group id, and reports success. The constructor normalises the group id. updateComment
 * posts to HTTP_SHARE_FILE, and parseResult treats only code 0 as success and logs any other code.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class UpdateShareFile extends HttpTemplate {
	/**
	 * 群聊共享文件
	 */
	private static final String TAG = UpdateShareFile.class.getSimpleName();
	private String mName;
	private String mSize;
	private String mGroupdID;
	private String mDownID;

	public UpdateShareFile(String mName, String mSize, String mGroupdID,
			String mDownID) {
		super();
		this.mName = mName;
		this.mSize = mSize;
		// A group id containing @ is reduced with ProtocolUtils.parseName before it is sent; one
		// without @ is kept as given. A null group id throws here.
		if (mGroupdID.contains("@")) {
			this.mGroupdID = ProtocolUtils.parseName(mGroupdID);
		} else {
			this.mGroupdID = mGroupdID;
		}
		this.mDownID = mDownID;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.HTTP_SHARE_FILE;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// mDownID is sent as requestId, and the size goes out as the string given, without
		// parsing.
		postParameters.add(new BasicNameValuePair("requestId", mDownID));
		postParameters.add(new BasicNameValuePair("fileName", mName));
		postParameters.add(new BasicNameValuePair("groupId", mGroupdID));
		postParameters.add(new BasicNameValuePair("fileSize", mSize));

		return postParameters;
	}

	public boolean updateComment() {
		// Stays false when the response is null or anything throws; exceptions are only logged.
		boolean success = false;
		try {
			String message = executeHttpPost(getServerUrl());
			if (message != null) {
				success = parseResult(message);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return success;
	}

	private boolean parseResult(String response) throws JSONException {
		int code = getCode(response);
		if (code != 0) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());
		}
		return (code == 0);
	}

}
