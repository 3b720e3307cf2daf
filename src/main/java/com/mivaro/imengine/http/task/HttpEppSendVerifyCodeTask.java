/*
 * Requests a verification code for a user alias and turns the JSON reply into an
 * EppSendVerifyCodeEntity. generateParameters sends only userAlias to URL_EPP_SEND_VERIFY_CODE.
 * parse reads code and desc, fills bindMobile and ticket only on code 0, and reports any code
 * outside a fixed accepted set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.EppSendVerifyCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取验证码接口
 */
public class HttpEppSendVerifyCodeTask extends BaseHttpTask<EppSendVerifyCodeEntity>{

	public String userAlias;

	public HttpEppSendVerifyCodeTask(String userAlias) {
		this.userAlias = userAlias;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userAlias", userAlias);
		return map;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_EPP_SEND_VERIFY_CODE;
	}
	@Override
	public EppSendVerifyCodeEntity parse(HttpResponse response) {
		String json = readResponseString(response);
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(json);
		if (jsonObject == null) {
			return null;
		}

		EppSendVerifyCodeEntity entity = new EppSendVerifyCodeEntity();
		// A missing or non-numeric code becomes Integer.MIN_VALUE, which is outside the accepted
		// set and so is reported.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		String desc = jsonObject.optString("desc");
		entity.setCode(code);
		entity.setDesc(desc);
		// Codes 0, 7402, 7523, 1001 and 1002 skip reportException. A reply with code 7402, for
		// example, keeps only code and desc, and bindMobile and ticket stay unset.
		if (code != 0 && code != 7402 && code != 7523 && code!=1001&& code!=1002) {
			reportException(json);
		} else {
			if (code == 0) {
				JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					entity.setBindMobile(data.optString("bindMobile"));
					entity.setTicket(data.optString("ticket"));
				}
			}
		}
		
		return entity;
	}
}
