/*
 * Asks the server to send a cloud-key SMS verification code. The request has no parameters of its
 * own. The reply's code and description are stored, and a localized failure message is added for
 * any code other than "0".
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.CloudTokenSendSmsCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/** 
 * 发送云钥匙短信验证码接口
 * 
 */
public class HttpCloudTokenSendSmsCodeTask extends
		BaseHttpTask<CloudTokenSendSmsCodeEntity> {

	public HttpCloudTokenSendSmsCodeTask() {
	}

	@Override
	public Map<String, String> generateParameters() {
		// Returns null rather than an empty map, so this task contributes no request parameters.
		return null;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_TOKEN_SEND_SMS_CODE;
	}

	@Override
	public CloudTokenSendSmsCodeEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		CloudTokenSendSmsCodeEntity cloudTokenSendSmsCodeEntity = new CloudTokenSendSmsCodeEntity();
		String code = jsonObject.optString("code");
		cloudTokenSendSmsCodeEntity.setCode(code);
		cloudTokenSendSmsCodeEntity.setDescription(jsonObject.optString("desc"));
		if ("0".equals(code)) {
			// Success returns early, so neither a message nor reportException applies to it.
			return cloudTokenSendSmsCodeEntity;
		}
		int msgStringId = R.string.http_error_unknow;
		if ("1112".equals(code)) {
			msgStringId = R.string.user_did_not_bind_phone_number;
		} else if ("01002".equals(code)) {
			msgStringId = R.string.fetch_verify_code_fail_reason_01002;
		} else if ("01001".equals(code)) {
			msgStringId = R.string.fetch_verify_code_fail_reason_01001;
		} else if ("9999".equals(code)) {
			msgStringId = R.string.sms_verification_code_system_internal_error;
		}
		cloudTokenSendSmsCodeEntity.setMessage(ProtocolEngine.getContext().getString(msgStringId));
		reportException(result);
		return cloudTokenSendSmsCodeEntity;
	}

}
