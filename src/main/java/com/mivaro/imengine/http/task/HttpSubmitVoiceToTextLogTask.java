/*
 * Sends the outcome of a voice-to-text conversion as plain request parameters rather than through
 * the submit-log base class. It ignores the reply, and parse always returns null.
 */
package com.mivaro.imengine.http.task;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交语音转文字结果
 */
public class HttpSubmitVoiceToTextLogTask extends BaseHttpTask {

	public final String requestId;
	public final Boolean isSuccess;
	public final String content;
	public final String type;

	public HttpSubmitVoiceToTextLogTask(String requestId, Boolean isSuccess, String content, String type) {
		this.requestId = requestId;
		this.isSuccess = isSuccess;
		this.content = content;
		this.type = type;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("requestId", requestId);
		// isSuccess is unboxed here, so it must be non-null; true is sent as 1 and false as 0.
		parameters.put("isSuccess", isSuccess ? "1" : "0");
		parameters.put("content", content);
		parameters.put("type", type);
		return parameters;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_SUBMIT_VOICE_TO_TEXT;
	}

	@Override
	public HttpEntity parse(HttpResponse response) {
		// 不需要解析
		return null;
	}
}
