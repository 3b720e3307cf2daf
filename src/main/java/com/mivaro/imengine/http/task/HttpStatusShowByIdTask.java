/*
 * Fetches one status by its id and wraps the reply in a StatusShowByIdEntity. generateParameters
 * always sends statusId, type and a fixed count of 20. parse returns null for an empty or non-JSON
 * body. Otherwise it returns an entity with code and description set, and the parsed status is
 * added only when code is 0 and a data object is present.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.StatusShowByIdEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据动态id获取动态详情
 */
public class HttpStatusShowByIdTask extends BaseHttpTask<StatusShowByIdEntity> {

	public final long statusId;
	public final int type;

	public HttpStatusShowByIdTask(long statusId, int type) {
		this.statusId = statusId;
		this.type = type;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("statusId", String.valueOf(statusId));
		parameters.put("type", String.valueOf(type));
		parameters.put("count", String.valueOf(20));
		return parameters;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_STATUS_SHOW_BY_ID;
	}

	@Override
	public StatusShowByIdEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		JSONObject jsonResult = parseJsonObject(result);
		if (jsonResult == null) {
			return null;
		}

		StatusShowByIdEntity entity = new StatusShowByIdEntity();
		// A missing code defaults to Integer.MIN_VALUE, so it is reported through reportException
		// like any other non-zero code.
		final int code = jsonResult.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		entity.setDescription(jsonResult.optString("desc"));

		if (code == 0) {
			JSONObject jsonObject = jsonResult.optJSONObject("data");
			if (jsonObject != null) {
				entity.setDynamicStateBx(HttpEntityResolver.parseDynamicStateBx(jsonObject));
			}
		} else {
			reportException(result);
		}

		return entity;
	}
}
