/*
 * Sends the device location to the submit-location endpoint, passing the longitude, latitude,
 * address and platform strings as request parameters exactly as given. parse ignores the reply and
 * always returns null, so callers get no result entity.
 */
package com.mivaro.imengine.http.task;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交位置信息
 */
public class HttpSubmitLocationTask extends BaseHttpTask {

	public final String longitude;
	public final String latitude;
	public final String address;
	public final String platform;

	/**
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param address 地址描述
	 * @param platform 平台
	 */
	public HttpSubmitLocationTask(String longitude, String latitude, String address, String platform) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.platform = platform;
	}

	@Override
	public Map<String, String> generateParameters() {
		// All four fields are put even when null, so null handling is left to whatever consumes
		// this map.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("longitude", longitude);
		parameters.put("latitude", latitude);
		parameters.put("address", address);
		parameters.put("platform", platform);
		return parameters;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_SUBMIT_LOCATION;
	}

	@Override
	public HttpEntity parse(HttpResponse response) {
		// 不需要解析
		return null;
	}
}
