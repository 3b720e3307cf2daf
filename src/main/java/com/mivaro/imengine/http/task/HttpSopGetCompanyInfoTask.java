/*
 * Builds the request for one company's info from a user id and company code, and turns the JSON
 * reply into a SopGetCompanyInfoEntity. generateParameters and getServerUrl supply the request.
 * parse records the reply code, and fills the company info and trust flag only when the code is 0
 * and a data object is present.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SopGetCompanyInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSopGetCompanyInfoTask extends BaseHttpTask<SopGetCompanyInfoEntity>{

	public String userId;
	public String companyCode;
	
	public HttpSopGetCompanyInfoTask(String userId,String companyCode) {
		this.userId=userId;
		this.companyCode=companyCode;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
        params.put("companyCode", companyCode);
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_SOP_GET_COMPANY_INFO;
	}

	@Override
	public SopGetCompanyInfoEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		// A null or empty body gives null rather than an entity, so callers must tell this apart
		// from an entity carrying a failure code.
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		SopGetCompanyInfoEntity entity = new SopGetCompanyInfoEntity();
		// A missing or non-numeric code becomes Integer.MIN_VALUE, which is not 0, so it takes the
		// failure path below.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code != 0) {
			reportException(responseString);
			return entity;
		}
		JSONObject dataObj = jsonObject.optJSONObject("data");
		if (dataObj == null) {
			return entity;
		}
		entity.setCompanyInfo(HttpEntityResolver.parseSopCompanyInfo(dataObj));
		// optBoolean yields false when "trust" is absent or not a boolean.
		entity.setTrust(dataObj.optBoolean("trust"));
		return entity;
	}

}
