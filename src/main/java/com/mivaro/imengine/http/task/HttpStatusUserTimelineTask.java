/*
 * Fetches a user's status timeline, paged by count and lastId, and parses it the same way as the
 * home timeline into a StatusTimelineEntity. Constructor fields feed generateParameters. parse
 * returns null on an empty or non-JSON body. Otherwise it returns an entity with code and desc,
 * and adds coverId and the parsed statuses only when code is 0 and a data object exists.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.StatusTimelineEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取动态时间线（自己/其它用户的动态）
 */
public class HttpStatusUserTimelineTask extends BaseHttpTask<StatusTimelineEntity> {

	public String uidReq;
	public int count;
	public long lastId;
	public boolean isForum;

	public HttpStatusUserTimelineTask(String uidReq, int count, long lastId, boolean isForum) {
		this.uidReq = uidReq;
		this.count = count;
		this.lastId = lastId;
		this.isForum = isForum;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		// A null or empty uidReq leaves the parameter out of the request.
		if (!TextUtils.isEmpty(uidReq)) {
			parameters.put("uidReq", uidReq);
		}
		// As with lastId below, only positive values are sent; for example count 0 and lastId 0
		// send just withComments=true and isForum.
		if (count > 0) {
			parameters.put("count", String.valueOf(count));
		}
		if (lastId > 0) {
			parameters.put("lastId", String.valueOf(lastId));
		}
		parameters.put("withComments", String.valueOf(true));
		parameters.put("isForum", String.valueOf(isForum));
		return parameters;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_STATUS_USER_TIMELINE;
	}

	@Override
	public StatusTimelineEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		final JSONObject jsonResult = parseJsonObject(result);
		if (jsonResult == null) {
			return null;
		}

		StatusTimelineEntity entity = new StatusTimelineEntity();
		// Integer.MIN_VALUE stands in for an absent or non-numeric code, and since it is non-zero
		// the reply is reported and returned without data.
		final int code = jsonResult.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		entity.setDesc(jsonResult.optString("desc"));

		if (code != 0) {
			reportException(result);
			return entity;
		}

		JSONObject jsonObject = jsonResult.optJSONObject("data");
		if (jsonObject == null) {
			return entity;
		}

		entity.setCoverId(jsonObject.optString("coverId", null));

		JSONArray jsonArray = jsonObject.optJSONArray("statuses");
		if (jsonArray != null) {
			ArrayList<DynamicStateBx> dynamicStateBxList = new ArrayList<DynamicStateBx>();
			for (int i = 0; i < jsonArray.length(); i++) {
				DynamicStateBx dynamicStateBx = HttpEntityResolver.parseDynamicStateBx(jsonArray.optJSONObject(i));
				// Entries the resolver cannot turn into a DynamicStateBx come back null and are
				// skipped rather than stored.
				if (dynamicStateBx != null) {
					dynamicStateBxList.add(dynamicStateBx);
				}
			}

			entity.setStatuses(dynamicStateBxList);
		}

		return entity;
	}
}
