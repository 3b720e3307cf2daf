/*
 * Binds a cloud key to this device by sending the device id, an SMS code and a version number,
 * then parses the reply. Code "0" means success and yields the seed and token. Any other code
 * passes the raw body to reportException and picks a localized message from the app resources
 * through the ProtocolEngine context.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.CloudKeyInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 云钥匙绑定接口
 * 
 */
public class HttpCloudTokenBindTask extends BaseHttpTask<CloudKeyInfoEntity> {

	public String smsCode;
	public int version;

	public HttpCloudTokenBindTask(String smsCode, int version) {
		this.version = version;
		this.smsCode = smsCode;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", DeviceInfo.getInstance().getImei());
		params.put("smsCode", smsCode);
		params.put("version", String.valueOf(version));
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_TOKEN_BIND;
	}

	@Override
	public CloudKeyInfoEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		// The context is fetched before the code check, so it is required even on success,
		// although only the failure branch uses it.
		Context context = ProtocolEngine.getContext();
		CloudKeyInfoEntity cloudKeyInfoEntity = new CloudKeyInfoEntity();
		// The code is compared as text and is not stored on the entity; callers see only the
		// success flag, seed, token and message.
		String code = jsonObject.optString("code");
		if ("0".equals(code)) {
			cloudKeyInfoEntity.setSuccess(true);
			cloudKeyInfoEntity.setSeed(jsonObject.optString("seed"));
			cloudKeyInfoEntity.setToken(jsonObject.optString("token"));
		} else {
			reportException(result);
			// Each known code maps to its own string resource, and any code not listed here,
			// including an empty one, gets the generic unknown-error message.
			if ("11001".equals(code)) {
				cloudKeyInfoEntity
						.setMessage(context
								.getString(R.string.device_are_bound_to_the_cloud_key));
			} else if ("11003".equals(code)) {
				cloudKeyInfoEntity
						.setMessage(context
								.getString(R.string.device_has_been_bound_to_cloud_key_with_another_account));
			} else if ("1112".equals(code)) {
				cloudKeyInfoEntity
						.setMessage(context
								.getString(R.string.user_did_not_bind_phone_number));
			} else if ("1101".equals(code)) {
				cloudKeyInfoEntity
						.setMessage(context
								.getString(R.string.sms_verification_code_error));
			} else if ("1103".equals(code)) {
				// Code "1103" is the only case that also sets codeErrorTimesExhausted, which lets
				// callers tell it apart from other failures without relying on the message text.
				cloudKeyInfoEntity.setCodeErrorTimesExhausted(true);
				cloudKeyInfoEntity
						.setMessage(context
								.getString(R.string.input_error_more_than_five_times_prompt));
			} else if ("9999".equals(code)) {
				cloudKeyInfoEntity
						.setMessage(context
								.getString(R.string.sms_verification_code_system_internal_error));
			} else {
				cloudKeyInfoEntity.setMessage(context
						.getString(R.string.http_error_unknow));
			}
		}
		return cloudKeyInfoEntity;
	}

}
