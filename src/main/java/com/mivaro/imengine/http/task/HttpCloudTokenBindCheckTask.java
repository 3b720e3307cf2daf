/*
 * Asks the server whether this device is bound to a cloud key, using the device id from
 * DeviceInfo's getImei. It stores the reply's code and description, and the binding state only
 * when the code is "0".
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CloudTokenBindCheckEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 检测该设备是否绑定云钥匙接口
 * 
 */
public class HttpCloudTokenBindCheckTask extends BaseHttpTask<CloudTokenBindCheckEntity> {

	public HttpCloudTokenBindCheckTask() {
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		// The id is read each time parameters are generated, not captured when the task is
		// created.
		params.put("deviceId", DeviceInfo.getInstance().getImei());
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_TOKEN_BIND_CHECK;
	}

	@Override
	public CloudTokenBindCheckEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		CloudTokenBindCheckEntity cloudTokenBindCheckEntity = new CloudTokenBindCheckEntity();
		// The code is compared as text, so a missing code becomes "" and fails the "0" check.
		String code = jsonObject.optString("code");
		cloudTokenBindCheckEntity.setCode(code);
		cloudTokenBindCheckEntity.setDescription(jsonObject.optString("desc"));
		if ("0".equals(code)) {
			// The state is read only on success; on failure it stays unset and the raw body goes
			// to reportException.
			cloudTokenBindCheckEntity.setState(jsonObject.optInt("state"));
		} else {
			reportException(result);
		}
		return cloudTokenBindCheckEntity;
	}

}
