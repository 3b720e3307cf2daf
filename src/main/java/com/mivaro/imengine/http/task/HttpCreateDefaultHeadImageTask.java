/*
 * Requests a default head image, sending updateVCard as a form parameter. parse records the
 * reply's code and, when it is 0, the photoName from the data object; any other code passes the
 * raw reply to reportException. An HttpException yields an entity carrying only the exception's
 * code as its status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateDefaultHeadImageEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCreateDefaultHeadImageTask extends BaseHttpTask<CreateDefaultHeadImageEntity> {
	
	public String tag = HttpCreateDefaultHeadImageTask.class.getSimpleName();
	
	public boolean updateVCard;
	
	public HttpCreateDefaultHeadImageTask(boolean updateVCard) {
		this.updateVCard = updateVCard;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		// String.valueOf on a boolean gives exactly "true" or "false".
		parameterMap.put("updateVCard", String.valueOf(updateVCard));
		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CREATE_DEFAULT_HEAD_IMAGE;
	}

	@Override
	public CreateDefaultHeadImageEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		CreateDefaultHeadImageEntity entity = new CreateDefaultHeadImageEntity();

		// A missing or non-numeric code becomes Integer.MIN_VALUE, which is reported as a failure.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);

		if (code == 0) {
			JSONObject dataObject = jsonObject.optJSONObject("data");
			// Success without a data object returns early with code 0 and no photo name; a data
			// object lacking photoName gives "" through optString.
			if (dataObject == null) {
				return entity;
			}
			entity.setPhotoName(dataObject.optString("photoName"));
		} else {
			reportException(response);
		}

		return entity;
	}

	@Override
	public CreateDefaultHeadImageEntity onHttpException(HttpException exception) {
		CreateDefaultHeadImageEntity response = new CreateDefaultHeadImageEntity();
		response.setStatusCode(exception.getExceptionCode());
		return response;
	}
}
