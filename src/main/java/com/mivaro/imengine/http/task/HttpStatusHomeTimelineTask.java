/*
 * Requests a page of the home status timeline and turns the JSON reply into a
 * StatusTimelineEntity. The constructor fields feed generateParameters, and parse reads the reply
 * through the base helpers readResponseString and parseJsonObject. parse returns null for an empty
 * or non-JSON body. Otherwise it returns an entity with code and desc set, and fills coverId and
 * statuses only when code is 0 and a data object exists.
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

public class HttpStatusHomeTimelineTask extends BaseHttpTask<StatusTimelineEntity> {

	public int count;
	public long lastId;
	public boolean isForum;

	public HttpStatusHomeTimelineTask(int count, long lastId, boolean isForum) {
		this.count = count;
		this.lastId = lastId;
		this.isForum = isForum;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		// Zero or negative count and lastId are left out, so new HttpStatusHomeTimelineTask(20, 0,
		// false) sends count=20, withComments=true and isForum=false, with no lastId.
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
		return HttpConstants.URL_STATUS_HOME_TIMELINE;
	}

	@Override
	public StatusTimelineEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}

		final JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}

		StatusTimelineEntity statusTimelineEntity = new StatusTimelineEntity();
		// A missing or non-numeric code becomes Integer.MIN_VALUE, which is non-zero and so takes
		// the failure path.
		final int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		statusTimelineEntity.setCode(code);
		statusTimelineEntity.setDesc(jsonObject.optString("desc"));

		if (code != 0) {
			reportException(responseString);
			return statusTimelineEntity;
		}

		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject == null) {
			return statusTimelineEntity;
		}

		// The null fallback makes an absent coverId null rather than an empty string.
		statusTimelineEntity.setCoverId(dataObject.optString("coverId", null));

		JSONArray statusesArray = dataObject.optJSONArray("statuses");
		if (statusesArray != null) {
			ArrayList<DynamicStateBx> statuses = new ArrayList<DynamicStateBx>();
			for (int i = 0; i < statusesArray.length(); i++) {
				DynamicStateBx state = HttpEntityResolver.parseDynamicStateBx(statusesArray.optJSONObject(i));
				// Items that parse to null are dropped, so the list can be shorter than the JSON
				// array.
				if (state != null) {
					statuses.add(state);
				}
			}

			statusTimelineEntity.setStatuses(statuses);
		}
		return statusTimelineEntity;
	}
}
