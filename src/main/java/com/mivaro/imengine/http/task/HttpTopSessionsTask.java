/*
 * Fetches the server's session ordering data and parses it into a TopSessionsEntity, and this
 * class adds no request parameters of its own. parse returns null for an empty or non-JSON body.
 * Otherwise it sets the code, and when code is 0 and a data object exists, it turns the at and
 * attention arrays into two string lists. Any other code is reported through reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.TopSessionsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IMServer上会话列表排序信息
 */
public class HttpTopSessionsTask extends BaseHttpTask<TopSessionsEntity> {

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_TOP_SESSIONS;
	}

	@Override
	public TopSessionsEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		final JSONObject jsonResult = parseJsonObject(result);
		if (jsonResult == null) {
			return null;
		}

		TopSessionsEntity entity = new TopSessionsEntity();
		final int code = jsonResult.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code == 0) {
			JSONObject jsonObject = jsonResult.optJSONObject("data");
			if (jsonObject == null) {
				return entity;
			}

            JSONArray jsonArray = jsonObject.optJSONArray("at");
            if (jsonArray != null) {
                ArrayList<String> sessions = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is cast straight to String, so both arrays are expected to hold
                    // strings only; a missing array leaves its list unset rather than empty.
                    sessions.add((String)jsonArray.opt(i));
                }

                entity.setAtSessions(sessions);
            }

			jsonArray = jsonObject.optJSONArray("attention");
			if (jsonArray != null) {
				ArrayList<String> sessions = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					sessions.add((String)jsonArray.opt(i));
				}

				entity.setAttentionSessions(sessions);
			}

		} else {
			reportException(result);
		}

		return entity;
	}
}
