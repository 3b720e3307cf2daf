/*
 * Answers a friend invitation by sending the invite request id, a status value and a fixed
 * opResource of "mobile" as form parameters. parse stores the reply's numeric code in the entity
 * and passes the raw reply to reportException when the code is not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ConfirmAddFriendEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpConfirmAddFriendTask extends BaseHttpTask<ConfirmAddFriendEntity> {

	public String inviteRequestId;
	public int status;

	public HttpConfirmAddFriendTask(String inviteRequestId, int status) {
		this.inviteRequestId = inviteRequestId;
		this.status = status;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("inviteRequestId", inviteRequestId);
		// status is sent as its decimal text; the code places no limit on its value.
		parameterMap.put("status", String.valueOf(status));
		// The same fixed value is sent on every request, whatever the constructor was given.
		parameterMap.put("opResource", "mobile");
		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_FRIEND_CONFIRM_ADD_FRIEND;
	}

	@Override
	public ConfirmAddFriendEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		// A missing or non-numeric code becomes Integer.MIN_VALUE, which takes the reporting
		// branch below.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		ConfirmAddFriendEntity entity = new ConfirmAddFriendEntity();
		entity.setCode(code);

		if (code != 0) {
			reportException(response);
		}

		return entity;
	}
}
