/*
 * Answers an invitation to a virtual team by sending the team id and an agree value as form
 * parameters. parse stores the reply's numeric code in the entity and passes the raw reply to
 * reportException when the code is not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ConfirmJoinVirtualTeamEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpConfirmJoinVirtualTeamTask extends BaseHttpTask<ConfirmJoinVirtualTeamEntity> {
	
	public String vtId;
	public int agree;
	
	public HttpConfirmJoinVirtualTeamTask(String vtId, int agree) {
		this.vtId = vtId;
		this.agree = agree;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("vtId", vtId);
		// agree is an int sent as its decimal text, e.g. 1 becomes "1"; the code sets no range for
		// it.
		parameterMap.put("agree", String.valueOf(agree));

		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CONFIRM_JOIN_VIRTUAL_TEAM;
	}

	@Override
	public ConfirmJoinVirtualTeamEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		ConfirmJoinVirtualTeamEntity entity = new ConfirmJoinVirtualTeamEntity();

		// A missing or non-numeric code becomes Integer.MIN_VALUE, which is reported as a failure.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code != 0) {
			reportException(response);
		}

		return entity;
	}
}
