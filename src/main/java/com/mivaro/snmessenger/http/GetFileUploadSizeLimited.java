/*
 * Asks the server for the largest file size allowed for upload. getMaxSize posts with no extra
 * parameters and returns UNLIMITED_SIZE (-1) on a non-zero code or any exception, so a failed
 * query reads as no limit.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFileUploadSizeLimited extends HttpTemplate {
	private static final String TAG = GetFileUploadSizeLimited.class
			.getSimpleName();
	/** -1表示不限制文件大小 */
	public static final int UNLIMITED_SIZE = -1;

	@Override
	public String getServerUrl() {
		return ServerInterface.GET_FILE_UPLOAD_SIZE_LIMITED;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		return null;
	}

	public int getMaxSize() {
		int maxSize = UNLIMITED_SIZE;
		try {
			String result = executeHttpPost(getServerUrl());
			maxSize = parseResult(result);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return maxSize;
	}

	private int parseResult(String result) throws JSONException {
		int maxSize = UNLIMITED_SIZE;
		// return Code is fail.
		int code = getCode(result);
		if (code != 0) {
			// 获取服务器接口调用失败日志内容
			LogX.customData4HttpAccessError(
					XmppAccountManager.getAccount().getUid(), getServerUrl(),
					getStatusCode(), getLogMessage());
		} else {
			// size is read from the top level of the response, not from a data object as in the
			// other requests. A missing key throws, and getMaxSize falls back to -1.
			JSONObject data = new JSONObject(result);
			maxSize = data.getInt("size");
		}

		return maxSize;
	}

}
