/*
 * Sends a reply to an application, made up of its request id, a sequence number and a status, as
 * form parameters to a fixed URL. parse stores the reply's numeric code in the entity and passes
 * the raw reply to reportException when the code is not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ConfirmApplyEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpConfirmApplyTask extends BaseHttpTask<ConfirmApplyEntity> {
	
	public String reqId;
	public long seqId;
	public int status;
	
	public HttpConfirmApplyTask(String reqId, long seqId, int status) {
		this.reqId = reqId;
		this.seqId = seqId;
		this.status = status;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("reqId", reqId);
		// seqId is a long sent as decimal text, so a value beyond the int range, such as
		// 4294967296, is sent in full.
		parameterMap.put("seqId", String.valueOf(seqId));
		parameterMap.put("status", String.valueOf(status));

		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CONFIRM_APPLY;
	}

	@Override
	public ConfirmApplyEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		// A missing or non-numeric code becomes Integer.MIN_VALUE, which is reported as a failure.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		ConfirmApplyEntity entity = new ConfirmApplyEntity();
		entity.setCode(code);

		if (code != 0) {
			reportException(response);
		}

		return entity;
	}
}
