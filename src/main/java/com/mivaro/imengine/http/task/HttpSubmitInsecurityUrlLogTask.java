/*
 * Logs insecure links as log type 14, with content holding a title and the link list.
 */
package com.mivaro.imengine.http.task;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交不安全链接日志
 */
public class HttpSubmitInsecurityUrlLogTask extends HttpBaseSubmitLogTask {

	public String title;
	public ArrayList<String> urlList;//不安全链接列表

	public HttpSubmitInsecurityUrlLogTask(String title, ArrayList<String> urlList) {
		this.type = 14;
		this.title = title;
		this.urlList = urlList;
	}

	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("title", title);
			JSONArray jsonArray = new JSONArray();
			// urlList must not be null, since iterating it would throw outside the JSONException
			// catch.
			for (String url : urlList) {
				jsonArray.put(url);
			}
			// The list is stored as its JSON text, so urlList appears as a string inside the
			// content rather than as a nested array.
			jsonObject.putOpt("urlList", jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
