/*
 * Fetches one page of comments for a status and converts them into DynamicStateCommentBean
 * objects. Each request sends the status id, page number and type, with a fixed page size of 20.
 * parse keeps the code and desc. On code 0 with data.comments present, it builds the list through
 * HttpEntityResolver, passing the task's statusId so each bean is tied to the status that was
 * asked for.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.StatusGetCommentsEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpStatusGetCommentsTask extends
		BaseHttpTask<StatusGetCommentsEntity> {

	/**
	 * These final fields fix the request at construction, and the same statusId is reused in
	 * parse.
	 */
	public final long statusId;
	public final int pageNo;
	public final int type;

	public HttpStatusGetCommentsTask(long statusId,int pageNo,int type) {
		this.statusId = statusId;
		this.pageNo = pageNo;
		this.type = type;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("statusId", String.valueOf(statusId));
		params.put("pageNo", String.valueOf(pageNo));
		params.put("type", String.valueOf(type));
		// The page size is fixed here, not taken from the caller.
		params.put("pageSize", String.valueOf(20));
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_STATUS_GET_COMMENTS;
	}

	@Override
	public StatusGetCommentsEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		StatusGetCommentsEntity entity = new StatusGetCommentsEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		entity.setDescription(jsonObject.optString("desc"));
		if (code == 0) {
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (dataObject != null) {
				JSONArray comments = dataObject.optJSONArray("comments");
				if (comments != null) {
					ArrayList<DynamicStateCommentBean> beans = new ArrayList<DynamicStateCommentBean>();
					for (int i = 0; i < comments.length(); i++) {
						// statusId comes from the request, not the reply, so every bean carries
						// the requested id.
						DynamicStateCommentBean bean = HttpEntityResolver
								.parseDynamicStateCommentBean(
										comments.optJSONObject(i), statusId);
						beans.add(bean);
					}
					// Comments are set only when the array exists: a missing array leaves them
					// unset, while an empty one gives an empty list.
					entity.setComments(beans);
				}
			}
		} else {
			// On failure the desc has still been stored above.
			reportException(responseString);
		}
		return entity;
	}
}
