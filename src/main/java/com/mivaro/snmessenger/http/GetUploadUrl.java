/*
 * Requests an upload endpoint for a file transfer. setParameters posts the file name, size, type,
 * the receiver JID and the node part of the current user's JID. getUploadUrl needs a live XMPP
 * connection for the user id, sends the request through the inherited executeHttpPost, and
 * parseResult turns a code-0 response into an UploadUrlData. A missing connection, a null
 * response, a non-zero code or a caught exception all yield null.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.JsonUtil;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadUrl extends HttpTemplate {
	private static final String TAG = GetUploadUrl.class.getSimpleName();

	private String mFileName;
	private String mFileSize;
	private String mFileType;
	private String mReceiverJid;

	public GetUploadUrl(String fileName, String fileSize, String fileType,
			String receiverJid) {
		mFileName = fileName;
		mFileSize = fileSize;
		mFileType = fileType;
		mReceiverJid = receiverJid;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.URL_SAL_GET_UPLOAD_POINT;
	}

	@Override
	protected List<NameValuePair> setParameters() {

		List<NameValuePair> paras = new ArrayList<NameValuePair>();

		paras.add(new BasicNameValuePair("fileName", mFileName));
		paras.add(new BasicNameValuePair("fileSize", mFileSize));

		String senderJid = UserUtils.currentUserJID();
		// Only the node part of the sender JID is sent, while the receiver JID is sent as given.
		String sender = MessageData.parseJidNode(senderJid);
		paras.add(new BasicNameValuePair("fileType", mFileType));
		paras.add(new BasicNameValuePair("receiver", mReceiverJid));
		paras.add(new BasicNameValuePair("sender", sender));
		return paras;
	}

	/**
	 * Filled only by parseResult, which writes the private fields directly; callers read them
	 * through the getters.
	 */
	public class UploadUrlData {
		private String mUrl;
		private String mRequestId;

		public String getUrl() {
			return mUrl;
		}

		public String getRequestId() {
			return mRequestId;
		}
	}

	public UploadUrlData getUploadUrl() {
		UploadUrlData result = null;
		IXmppConnectionWrapper connection = SnApp.getApplication()
				.getXmppConnection();
		if (null == connection)
			return result;

		try {
			// The UID is read before the POST because parseResult embeds it as userId in the
			// returned URL.
			String uid = connection.getUID();
			String responseData = this.executeHttpPost(this.getServerUrl());

			if (null != responseData) {
				result = parseResult(responseData, uid);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return result;
	}

	private UploadUrlData parseResult(String response, String uid)
			throws JSONException {
		UploadUrlData data = null;

		// getCode comes from HttpTemplate; any value other than 0 is logged as an access error and
		// gives null.
		int code = getCode(response);
		if (0 != code) {
			LogX.customData4HttpAccessError(UserUtils.currentLoginName(),
					getServerUrl(), getStatusCode(), getLogMessage());
			return data;
		}

		JSONObject json = new JSONObject(response);

		String requestId = JsonUtil.getStringWithLineBreaks(json, "requestId");
		String url = JsonUtil.getStringWithLineBreaks(json, "url");
		String salAccessKeyId = JsonUtil.getStringWithLineBreaks(json,
				"salAccessKeyId");
		String callbackuri = JsonUtil.getStringWithLineBreaks(json, "callbackuri");

		// Appends comma-separated key*value pairs after req_params; for requestId 7 and uid u1,
		// the result begins url?req_params=requestId*7 and later contains
		// ,userId*u1,policy*public-read.
		StringBuilder sb = new StringBuilder(url);
		sb.append("?req_params=requestId*").append(requestId)
				.append(",salAccessKeyId*").append(salAccessKeyId)
				.append(",userId*").append(uid).append(",policy*public-read")
				.append(",callbackUri*").append(callbackuri);

		data = new UploadUrlData();
		data.mRequestId = requestId;
		data.mUrl = sb.toString();
		return data;
	}
}
