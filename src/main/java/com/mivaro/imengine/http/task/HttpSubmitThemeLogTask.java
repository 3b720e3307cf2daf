/*
 * Logs the chosen mobile theme as log type 10, with content marking the client source as mobile.
 */
package com.mivaro.imengine.http.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交主题日志
 */
public class HttpSubmitThemeLogTask extends HttpBaseSubmitLogTask {

	public String mobileTheme;

	public HttpSubmitThemeLogTask(String mobileTheme) {
		type = 10;
		this.mobileTheme = mobileTheme;
	}

	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("clientResource", "mobile");
			// A null mobileTheme is skipped by putOpt, leaving only clientResource in the content.
			jsonObject.putOpt("mobileTheme", mobileTheme);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
