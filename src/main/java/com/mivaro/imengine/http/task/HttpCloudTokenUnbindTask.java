/*
 * Asks the server to unbind the cloud key, sending the device id and an SMS verification code as
 * form parameters to a fixed URL. parse copies code and desc from the JSON reply into the entity.
 * A code of "0" needs no more work; any other code is mapped to a localized message, and the raw
 * reply is passed to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.CloudTokenUnbindEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCloudTokenUnbindTask extends BaseHttpTask<CloudTokenUnbindEntity> {

	/**
	 * Sent unchanged as the smsCode parameter.
	 */
	public String smsCode;
	
	public HttpCloudTokenUnbindTask(String smsCode){
		this.smsCode = smsCode;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("deviceId", DeviceInfo.getInstance().getImei());
		parameterMap.put("smsCode", smsCode);
		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_TOKEN_UNBIND;
	}

	@Override
	public CloudTokenUnbindEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		CloudTokenUnbindEntity entity = new CloudTokenUnbindEntity();
		// optString gives "" when code is absent, which matches no listed code and ends at the
		// unknown-error message.
		String code = jsonObject.optString("code");
		entity.setCode(code);
		String desc = jsonObject.optString("desc");
		entity.setDescription(desc);
		
		// Only an exact "0" counts as success; the entity then holds just the code and
		// description, with no message set.
		if ("0".equals(code)) {
			
		} else {
			int resId;
			// Each listed code picks its own string resource, e.g. "1101" selects
			// sms_verification_code_error, while an unlisted code such as "500" falls to
			// http_error_unknow.
			if("11004".equals(code)){
				resId = R.string.account_has_not_bound_cloud_key;
			} else if("11002".equals(code)){
				resId = R.string.account_binds_cloud_key_to_another_device;
			} else if("1112".equals(code)){
				resId = R.string.user_did_not_bind_phone_number;
			} else if("1101".equals(code)){
				resId = R.string.sms_verification_code_error;
			} else if("1103".equals(code)){
				resId = R.string.input_error_more_than_five_times_prompt;
			} else if("9999".equals(code)){
				resId = R.string.sms_verification_code_system_internal_error;
			} else {
				resId = R.string.http_error_unknow;
			}
			// The message is resolved through ProtocolEngine's context at parse time, before the
			// raw reply is reported.
			entity.setMessage(ProtocolEngine.getContext().getString(resId));
			reportException(response);
		}

		return entity;
	}
}
