/*
 * Asks the server whether the network is limited and returns a GetNetworkInfoEntity with the reply
 * code and, on code 0, the networkLimit flag; no parameters are added here, and an empty or
 * non-JSON body gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetNetworkInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * <p>获取网络信息</p>
 * 
 */
public class HttpGetNetworkInfoTask extends BaseHttpTask<GetNetworkInfoEntity> {

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_NETWORK_INFO;
	}


	@Override
	public GetNetworkInfoEntity parse(HttpResponse response) {

		String rawData = readResponseString(response);

		if (TextUtils.isEmpty(rawData)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(rawData);
		if (jsonObject == null) {
			return null;
		}

		GetNetworkInfoEntity data = new GetNetworkInfoEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		data.setCode(code);

		if (code == 0) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			// A missing flag reads as false through optBoolean, so a code-0 reply without data
			// looks like an unrestricted network.
			if(dataJsonObject != null){

				// 网络是否受限
				data.setNetworkLimit(dataJsonObject.optBoolean("networkLimit"));

			}

		} else {
			// 上报异常信息
			reportException(rawData);
		}

		return data;
	}
}
