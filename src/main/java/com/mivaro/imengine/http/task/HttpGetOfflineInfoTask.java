/*
 * Fetches download details for an offline file identified by requestId. A transport failure
 * becomes an entity whose code is the exception code. A reply produces an entity only if its body
 * is non-empty JSON, and then the HTTP status decides what code holds.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetOfflineInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 获取离线文件下载信息
 * </p>
 * 
 */
public class HttpGetOfflineInfoTask extends BaseHttpTask<GetOfflineInfoEntity> {

	public String requestId;

	public HttpGetOfflineInfoTask(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("requestId", requestId);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_OFFLINE_INFO;
	}

	@Override
	public GetOfflineInfoEntity onHttpException(HttpException exception) {
		GetOfflineInfoEntity data = new GetOfflineInfoEntity();
		data.setCode(exception.getExceptionCode());
		return data;
	}

	@Override
	public GetOfflineInfoEntity parse(HttpResponse response) {
		String strRes = readResponseString(response);
		if (TextUtils.isEmpty(strRes)) {
			return null;
		}
		JSONObject jsonRes = parseJsonObject(strRes);
		if (jsonRes == null) {
			return null;
		}

		GetOfflineInfoEntity offlineInfo = new GetOfflineInfoEntity();
		final int statusCode = getStatusCode();
		// Only a 200 status reads the body. Its code is stored and, when that code is 0, sha1,
		// objectId and fileSize are copied from the top level rather than from a data object. Any
		// other status becomes the code itself; for example, a 454 reply gives code 454 and leaves
		// the file fields unset.
		switch (statusCode) {
			case 200:
				int code = jsonRes.optInt("code", Integer.MIN_VALUE);
				offlineInfo.setCode(code);
				if (code == 0) {
					offlineInfo.setSha1(jsonRes.optString("sha1"));
					offlineInfo.setObjectId(jsonRes.optString("objectId"));
					offlineInfo.setFileSize(jsonRes.optLong("fileSize"));
				}
				break;
			case 400:
				offlineInfo.setCode(400);
				break;
			case 454:
				offlineInfo.setCode(454);
				break;
			default:
				offlineInfo.setCode(statusCode);
				break;
		}
		return offlineInfo;
	}

}
