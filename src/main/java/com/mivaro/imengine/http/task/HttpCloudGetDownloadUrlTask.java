/*
 * Requests a download URL for a cloud object. The object id is always sent, but the session id and
 * sequence id are added only when they hold a value. The reply's code and message are always
 * copied into the entity, and the URL only when the code is 0. An HTTP failure yields an entity
 * carrying the exception's code instead of null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CloudGetDownloadUrlEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 获取云盘下载地址接口
 * 
 */
public class HttpCloudGetDownloadUrlTask extends BaseHttpTask<CloudGetDownloadUrlEntity> {

	public String objectId;
	public String sessionId;
	public long seqId;

	public HttpCloudGetDownloadUrlTask(String objectId, String sessionId, long seqId) {
		this.objectId = objectId;
		this.sessionId = sessionId;
		this.seqId = seqId;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("objectId", objectId);
		// TextUtils.isEmpty is true for both null and "", so either value leaves sessionId out of
		// the request.
		if (!TextUtils.isEmpty(sessionId)) {
			params.put("sessionId", sessionId);
		}
		// Only positive ids are sent; for example, seqId 0 or -1 omits the parameter.
		if (seqId > 0) {
			params.put("seqId", String.valueOf(seqId));
		}
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_GET_DOWNLOAD_URL;
	}

	@Override
	public CloudGetDownloadUrlEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		CloudGetDownloadUrlEntity cloudGetDownloadUrlEntity = new CloudGetDownloadUrlEntity();
		// A missing or non-integer code becomes Integer.MIN_VALUE and takes the failure branch.
		int code = jsonObject.optInt("code",
				Integer.MIN_VALUE);
		cloudGetDownloadUrlEntity.setCode(code);
		cloudGetDownloadUrlEntity.setMsg(jsonObject.optString("msg"));
		// code不为0代表服务器处理失败
		if (code == 0) {
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (null != dataObject) {
				// The null fallback leaves the URL null, not "", when data has no url key.
				cloudGetDownloadUrlEntity.setUrl(dataObject.optString("url", null));
			}
		} else {
			reportException(result);
		}
		return cloudGetDownloadUrlEntity;
	}

	@Override
	public CloudGetDownloadUrlEntity onHttpException(HttpException exception) {
		CloudGetDownloadUrlEntity cloudGetDownloadUrlEntity = new CloudGetDownloadUrlEntity();
		cloudGetDownloadUrlEntity.setStatusCode(exception.getExceptionCode());
		return cloudGetDownloadUrlEntity;
	}

}
