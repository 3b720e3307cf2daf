/*
 * Submits a rating of an agent session. The constructor's session id and comment value, plus a
 * negative type and reason when they apply, become form parameters for a fixed URL. parse reads
 * only the numeric code of the JSON reply into the entity, and passes the raw reply to
 * reportException when the code is not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CommentAgentSessionEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCommentAgentSessionTask extends BaseHttpTask<CommentAgentSessionEntity> {
	
	/**
	 * Values for commentValue, sent as their decimal text.
	 */
	public static final int COMMENT_VALUE_UNSATISFIED = 0;
	public static final int COMMENT_VALUE_SATISFIED = 1;
	public static final int COMMENT_VALUE_ORDINARY = 2;
	
	/**
	 * Values for negativeType; a value of 0 or below means no negative type is sent at all.
	 */
	public static final int NEGATIVE_TYPE_UNFRIENDLY_MANNER = 1;
	public static final int NEGATIVE_TYPE_PROBLEM_UNRESOLVED = 2;
	public static final int NEGATIVE_TYPE_NOT_IN_TIME = 3;
	public static final int NEGATIVE_TYPE_OTHERS = 4;
	
	public String agentSessionId;
	public int commentValue;
	public int negativeType;
	public String negativeReason;
	
	public HttpCommentAgentSessionTask(String agentSessionId, int commentValue, int negativeType, String negativeReason) {
		this.agentSessionId = agentSessionId;
		this.commentValue = commentValue;
		this.negativeType = negativeType;
		this.negativeReason = negativeReason;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("agentSessionId", agentSessionId);
		parameterMap.put("commentValue", String.valueOf(commentValue));
		// negativeType is sent only when it is positive, and negativeReason only when the type is
		// NEGATIVE_TYPE_OTHERS. For example, type 2 sends "negativeType"="2" with no reason, while
		// type 4 sends both; reason text given with types 1 to 3 is dropped.
		if (negativeType > 0) {
			parameterMap.put("negativeType", String.valueOf(negativeType));
			if (negativeType == NEGATIVE_TYPE_OTHERS) {
				parameterMap.put("negativeReason", negativeReason);
			}
		}

		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_COMMENT_AGENT_SESSION;
	}

	@Override
	public CommentAgentSessionEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		CommentAgentSessionEntity entity = new CommentAgentSessionEntity();

		// Integer.MIN_VALUE is the fallback when code is missing or not numeric, so such replies
		// count as failures below.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code != 0) {
			reportException(response);
		}

		return entity;
	}
}
