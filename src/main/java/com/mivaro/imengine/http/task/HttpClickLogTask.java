/*
 * Builds a click-log request that carries the given content and a fixed Android device type, then
 * reads only the numeric result code from the server's reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ClickLogEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 记录点击事件接口
 * 
 */
public class HttpClickLogTask extends BaseHttpTask<ClickLogEntity> {

	public String content;

	/**
	 * @param content 上报内容
	 */
	public HttpClickLogTask(String content) {
		this.content = content;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "Android");
		params.put("content", content);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLICK_LOG;
	}

	@Override
	public ClickLogEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		// A missing or non-integer code falls back to Integer.MIN_VALUE, so it counts as a failure
		// and is never mistaken for the success value 0.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		ClickLogEntity successEntity = new ClickLogEntity();
		successEntity.setCode(code);
		// code不为0代表服务器处理失败
		if (code != 0) {
			reportException(result);
		}
		// The entity comes back on both success and failure, so callers must check its code; null
		// is returned only for an empty or unparseable body.
		return successEntity;
	}

}
