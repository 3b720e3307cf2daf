/*
 * Subscribes to the app named by appCode and turns the reply into a SubAppEntity. parse returns
 * null for an empty or non-JSON body. Otherwise it sets the code. On any non-zero code it also
 * reports the raw reply and stores a localized message chosen by the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.SubAppEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订阅应用
 */
public class HttpSubAppTask extends BaseHttpTask<SubAppEntity> {

	public String appCode = "";

	
	public HttpSubAppTask(String appCode) {
		this.appCode = appCode;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("appCode", appCode);
		return parameters;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_SUB_APP;
	}

	@Override
	public SubAppEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		final JSONObject jsonObject = parseJsonObject(result);
		if (jsonObject == null) {
			return null;
		}

		SubAppEntity entity = new SubAppEntity();
		// An absent or non-numeric code gives Integer.MIN_VALUE, which matches none of the listed
		// codes and so falls through to the check-network message.
		final int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code != 0) {
			reportException(result);
			//增加错误提示
			if (code == 1) {
				// Codes 1, 10004 and 10005 each map to their own string resource, and every other
				// non-zero code gets the check-network message; when code is 0 no message is set.
				entity.setMessage(ProtocolEngine.getContext().getString(R.string.no_permission_to_subscribe));
			} else if (code == 10004) {
				entity.setMessage(ProtocolEngine.getContext().getString(R.string.argument_exception));
			} else if (code == 10005) {
				entity.setMessage(ProtocolEngine.getContext().getString(R.string.system_exception));
			} else {
				entity.setMessage(ProtocolEngine.getContext().getString(R.string.check_network_connection));
			}
		}

		return entity;
	}
}
