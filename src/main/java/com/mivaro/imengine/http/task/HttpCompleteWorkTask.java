/*
 * Sends a work task's id with a new type and status, passing the three constructor strings
 * unchanged as form parameters. A parsed reply yields an entity holding the numeric code, and the
 * raw reply is reported when that code is not 0. An HttpException instead yields an entity whose
 * status code is the exception's code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCompleteWorkTask extends BaseHttpTask<EmptyHttpEntity> {

	/**
	 * Final, so the request parameters cannot change after construction.
	 */
	public final String taskId;
	public final String type;
	public final String status;

	public HttpCompleteWorkTask(String taskId, String type, String status) {
		this.taskId = taskId;
		this.type = type;
		this.status = status;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("taskId", taskId);
		params.put("type", type);
		params.put("status", status);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_COMPLETE_WORK_TASK_URL;
	}

	@Override
	public EmptyHttpEntity onHttpException(HttpException e) {
		EmptyHttpEntity response = new EmptyHttpEntity();
		response.setStatusCode(e.getExceptionCode());
		return response;
	}

	@Override
	public EmptyHttpEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		EmptyHttpEntity entity = new EmptyHttpEntity();
		// A missing or non-numeric code becomes Integer.MIN_VALUE and is therefore reported as a
		// failure.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code != 0) {
			reportException(response);
		}
		return entity;
	}

}
