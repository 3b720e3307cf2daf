/*
 * Sends a document id and a session id as form parameters to a fixed URL. When the reply's code is
 * 0, parse also reads docId from the reply's data object into the entity; any other code sends the
 * raw reply to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CopyWdFileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCopyWdFileTask extends BaseHttpTask<CopyWdFileEntity> {
	
	public String docId;
	public String sessionId;
	
	public HttpCopyWdFileTask(String docId, String sessionId) {
		this.docId = docId;
		this.sessionId = sessionId;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("docId", docId);
		parameterMap.put("sessionId", sessionId);

		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_COPY_WD_FILE;
	}

	@Override
	public CopyWdFileEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		CopyWdFileEntity entity = new CopyWdFileEntity();

		// A missing or non-numeric code becomes Integer.MIN_VALUE and so takes the reporting
		// branch.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code == 0) {
			// Without a data object the entity keeps code 0 but no docId; a data object lacking
			// docId gives "" through optString.
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (dataObject != null) {
				entity.setDocId(dataObject.optString("docId"));
			}
		} else {
			reportException(response);
		}

		return entity;
	}
}
