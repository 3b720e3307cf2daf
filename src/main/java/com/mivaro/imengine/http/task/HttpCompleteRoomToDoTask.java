/*
 * Updates the state of a room to-do item by sending its id, type and status as form parameters to
 * a fixed URL. parse stores the reply's numeric code in the entity and passes the raw reply to
 * reportException when that code is not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CompleteRoomToDoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCompleteRoomToDoTask extends BaseHttpTask<CompleteRoomToDoEntity> {
	
	public String tId;
	public int type;
	public int status;
	
	public HttpCompleteRoomToDoTask(String tId, int type, int status) {
		this.tId = tId;
		this.type = type;
		this.status = status;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("tId", tId);
		// type and status go as decimal text, e.g. status 1 is sent as "1".
		parameterMap.put("type", String.valueOf(type));
		parameterMap.put("status", String.valueOf(status));

		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_COMPLETE_ROOM_TO_DO;
	}

	@Override
	public CompleteRoomToDoEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		CompleteRoomToDoEntity entity = new CompleteRoomToDoEntity();

		// A missing or non-numeric code becomes Integer.MIN_VALUE, which is not 0 and so is
		// reported as a failure.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code != 0) {
			reportException(response);
		}

		return entity;
	}
}
