/*
 * Requests the share link of one meeting by sending its id as the meetingId parameter, and turns
 * the JSON reply into a GetMeetingShareLinkEntity. The inherited helpers read and parse the body.
 * parse returns null when the body is empty or is not a JSON object. Otherwise it returns an
 * entity that holds the reply code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGetMeetingShareLinkTask extends BaseHttpTask<GetMeetingShareLinkEntity> {

	public String meetingId;

	public HttpGetMeetingShareLinkTask(String meetingId) {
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
		return HttpConstants.URL_GET_MEETING_SHARE_LINK;
	}

	@Override
	public GetMeetingShareLinkEntity parse(HttpResponse response) {
		String responString = readResponseString(response);
		if (TextUtils.isEmpty(responString)) {
			return null;
		}

		JSONObject obj = parseJsonObject(responString);
		if (obj == null) {
			return null;
		}

		GetMeetingShareLinkEntity entity = new GetMeetingShareLinkEntity();
		// A missing or non-numeric code becomes Integer.MIN_VALUE, so it can never match the
		// success value 0 and always takes the reportException branch.
		int code = obj.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code == 0) {
			JSONObject data = obj.optJSONObject("data");
			// With code 0 but no data object, the entity carries only the code. Inside data,
			// absent string fields become empty strings and absent dates become 0.
			if (data != null) {
				// 分享链接
				entity.setLinkUrl(data.optString("linkUrl"));
				// 会议ID
				entity.setMeetingId(data.optString("meetingId"));
				// 会议开始时间
				entity.setBeginDate(data.optLong("beginDate"));
				// 会议结束时间
				entity.setEndDate(data.optLong("endDate"));
				// 创建人
				entity.setCreator(data.optString("creator"));
				// 创建人姓名
				entity.setCreatorName(data.optString("creatorName"));
				// 会议号码
				entity.setMeetingNumber(data.optString("meetingNumber"));
				// 会议主题
				entity.setSubject(data.optString("subject"));
			}
		} else {
			reportException(responString);
		}

		return entity;
	}
}
