/*
 * Registers a company with setNeedLogin(false) set in the constructor, alongside the company
 * details and the plain password. generateParameters sends the details as given, and the password
 * only in the form returned by CommonUtils.encryptLoginPassword. parse copies errCode and errMsg
 * from the JSON reply into the entity without judging them and never calls reportException, so
 * success has to be read from those two fields.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CompanyRegisterEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCompanyRegisterTask extends BaseHttpTask<CompanyRegisterEntity> {

	public String companyName;
	public String companyCode;
	public String scale;
	public String location;
	public String industry;
	public String password;
	
	public HttpCompanyRegisterTask(String companyName, String companyCode, String scale, String location, String industry, String password) {
		this.companyName = companyName;
		this.companyCode = companyCode;
		this.scale = scale;
		this.location = location;
		this.industry = industry;
		this.password = password;
		// Turns off the login requirement for this task as part of construction.
		setNeedLogin(false);
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("companyName", companyName);
		parameterMap.put("companyCode", companyCode);
		parameterMap.put("scale", scale);
		parameterMap.put("location", location);
		parameterMap.put("industry", industry);
		// The plain password never goes into the map; only its encrypted form, under
		// encryptPassword, is sent.
		String encryptPassword = CommonUtils.encryptLoginPassword(password);
		// If encryption yields null or an empty string, the encryptPassword parameter is left out
		// entirely rather than sent blank.
		if (!TextUtils.isEmpty(encryptPassword)) {
			parameterMap.put("encryptPassword", encryptPassword);
		}
		return parameterMap;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_COMPANY_REGISTER;
	}

	@Override
	public CompanyRegisterEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		CompanyRegisterEntity entity = new CompanyRegisterEntity();

		// optString returns "" for a missing key, so neither field is ever set to null here.
		String errCode = jsonObject.optString("errCode");
		String errMsg = jsonObject.optString("errMsg");
		entity.setErrCode(errCode);
		entity.setErrMsg(errMsg);

		return entity;
	}
}
