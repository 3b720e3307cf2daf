/*
 * Asks the server to delete one status by id and owner uid, and turns the reply into a
 * StatusDestoryEntity. parse stores the code and desc, and for any nonzero code picks a localized
 * message. Three codes choose between forum and status wording depending on whether the "BBS"
 * function is enabled, one has a fixed message, and the rest fall back to a generic one.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.StatusDestoryEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpStatusDestoryTask extends BaseHttpTask<StatusDestoryEntity> {

	public long statusId;
	public String statusUid;

	public HttpStatusDestoryTask(long statusId, String statusUid) {
		this.statusId = statusId;
		this.statusUid = statusUid;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("statusId", String.valueOf(statusId));
		params.put("statusUid", statusUid);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_STATUS_DESTROY;
	}

	@Override
	public StatusDestoryEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		StatusDestoryEntity entity = new StatusDestoryEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		entity.setDescription(jsonObject.optString("desc"));
		if (code != 0) {
			// The switch below assigns this again in every branch, default included.
			int messageResId = R.string.http_error_unknow;
			switch (code) {
			case 10002:
				// The same code maps to different text: with BBS enabled the forum string is used,
				// otherwise the status string.
				messageResId = FunctionManager
						.isFunctionEnabled("BBS") ? R.string.remove_forum_error_10002
						: R.string.remove_status_error_10002;
				break;
			case 10009:
				messageResId = FunctionManager
						.isFunctionEnabled("BBS") ? R.string.remove_forum_error_10009
						: R.string.remove_status_error_10009;
				break;
			case 10008:
				// This code maps to the same message whether or not BBS is enabled.
				messageResId = R.string.execution_data_error;
				break;
			case 10011:
				messageResId = FunctionManager
						.isFunctionEnabled("BBS") ? R.string.remove_forum_error_10011
						: R.string.remove_status_error_10011;
				break;
			// Any other nonzero code, including Integer.MIN_VALUE from a missing code, gets the
			// generic message.
			default:
				messageResId = R.string.http_error_unknow;
				break;
			}
			// Resolving the message needs ProtocolEngine's context to be available when parse
			// runs.
			entity.setMessage(ProtocolEngine.getContext().getString(
					messageResId));
			reportException(responseString);
		}
		return entity;
	}
}
