/*
 * Submits the client language as log type 15 through the submit-log base class and overrides parse
 * to answer with a SubmitLanguageTypeEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SubmitLanguageTypeEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交语言类型
 */
public class HttpSubmitLanguageTypeTask extends HttpBaseSubmitLogTask {
	public int language;

	public HttpSubmitLanguageTypeTask(int language) {
		type = 15;
		this.language = language;
	}

	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("clientResource", "mobile");
			jsonObject.putOpt("language", language);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	@Override
	public SubmitLanguageTypeEntity parse(HttpResponse response) {
		// parse only checks that the reply is a non-empty JSON object and reads none of its
		// fields; any such reply yields an empty SubmitLanguageTypeEntity, and anything else
		// yields null.
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		final JSONObject jsonResult = parseJsonObject(result);
		if (jsonResult == null) {
			return null;
		}

		return new SubmitLanguageTypeEntity();
	}

}
