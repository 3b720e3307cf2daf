/*
 * Fetches the QR code image of a meeting by sending its meetingId, and maps the reply's data
 * object onto a GetMeetingShareQrCodeEntity. An empty or unparseable body yields null; any parsed
 * object yields an entity that carries the reply code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMeetingShareQrCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGetMeetingShareQrCodeTask extends BaseHttpTask<GetMeetingShareQrCodeEntity> {

	public String meetingId;

	public HttpGetMeetingShareQrCodeTask(String meetingId) {
		this.meetingId = meetingId;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("meetingId", meetingId);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_MEETING_SHARE_QRCODE;
	}

	@Override
	public GetMeetingShareQrCodeEntity parse(HttpResponse response) {
		String responString = readResponseString(response);
		if (TextUtils.isEmpty(responString)) {
			return null;
		}

		JSONObject obj = parseJsonObject(responString);
		if (obj == null) {
			return null;
		}

		GetMeetingShareQrCodeEntity entity = new GetMeetingShareQrCodeEntity();
		// Integer.MIN_VALUE stands in for an absent code, so a malformed reply is treated as a
		// failure and reported rather than read as success.
		int code = obj.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code == 0) {
			JSONObject data = obj.optJSONObject("data");
			if (data != null) {
				// 二维码图片的URL
				entity.setImageUrl(data.optString("imageUrl"));
				// 二维码图片的对象ID
				entity.setObjectId(data.optString("objectId"));
			}
		} else {
			// Only non-zero codes reach this call, and the raw body is passed on unchanged.
			reportException(responString);
		}

		return entity;
	}

}
