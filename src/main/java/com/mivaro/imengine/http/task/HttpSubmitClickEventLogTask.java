/*
 * Logs a click event as log type 13, with content holding a fixed source of mobile and the
 * caller's type2 under the key type.
 */
package com.mivaro.imengine.http.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交点击事件日志
 */
public class HttpSubmitClickEventLogTask extends HttpBaseSubmitLogTask {

	public int type2;

	public HttpSubmitClickEventLogTask(int type2) {
		this.type = 13;
		this.type2 = type2;
	}

	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("source", "mobile");
			jsonObject.putOpt("type", type2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
