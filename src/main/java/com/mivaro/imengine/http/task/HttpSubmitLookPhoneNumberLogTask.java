/*
 * Logs that a user's phone number was viewed, as log type 4, with the viewed userId as the only
 * content field; a null userId leaves the content as {}.
 */
package com.mivaro.imengine.http.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交查看手机号码日志
 */
public class HttpSubmitLookPhoneNumberLogTask extends HttpBaseSubmitLogTask {

	public String userId;
	
	public HttpSubmitLookPhoneNumberLogTask(String userId) {
		this.type = 4;
		this.userId = userId;
	}

	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
