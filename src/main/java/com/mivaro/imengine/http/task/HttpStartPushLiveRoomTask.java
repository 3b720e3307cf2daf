/*
 * Starts pushing a live room given its room id, sending the id with a pad-or-mobile resource
 * label, and parses the reply into a StartPushLiveRoomEntity. On code 0 with a data object it
 * copies pushUrl and channelId; otherwise it keeps only the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.StartPushLiveRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpStartPushLiveRoomTask extends
		BaseHttpTask<StartPushLiveRoomEntity> {

	public String roomId;

	public HttpStartPushLiveRoomTask(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
        params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        params.put("roomId", roomId);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_START_PUSH_LIVE_ROOM;
	}

	@Override
	public StartPushLiveRoomEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		StartPushLiveRoomEntity entity = new StartPushLiveRoomEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		// No error message is copied here, only the code, so callers must map the code themselves.
		if (code != 0) {
			reportException(responseString);
			return entity;
		}
		JSONObject data = jsonObject.optJSONObject("data");
		if (data == null) {
			return entity;
		}
		// Missing keys come back as empty strings, not null.
		entity.setPushUrl(data.optString("pushUrl"));
		entity.setChannelId(data.optString("channelId"));
		return entity;

	}

}
