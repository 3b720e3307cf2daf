/*
 * Loads the organization position bound to an employee for the mobile client: the parent
 * organizations, plus the sibling organizations and employees. generateParameters sends empId and
 * type along with a fixed resource value of mobile. Both the transport failure path and parse
 * return a non-null entity. onHttpException stores the exception code as stateCode, while parse
 * stores the HTTP status first and then fills in whatever JSON it finds. Lists are built through
 * HttpEntityResolver, with one entry per array element, in array order.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMobileLocationEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * <p class="detail">获取当前用户移动端绑定组织架构信息</p>
 * 
 */
public class HttpGetMobileLocationTask extends BaseHttpTask<GetMobileLocationEntity> {

	public String empId;
	public String type;

    public HttpGetMobileLocationTask(String empId, String type) {
        this.empId = empId;
        this.type = type;
    }

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
        params.put("empId", empId);
        params.put("resource", "mobile");
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_MOBILE_LOCATION;
	}

	@Override
	public GetMobileLocationEntity onHttpException(HttpException exception) {
		GetMobileLocationEntity data = new GetMobileLocationEntity();
		data.setStateCode(exception.getExceptionCode());
		return data;
	}

	@Override
	public GetMobileLocationEntity parse(HttpResponse response) {
		GetMobileLocationEntity data = new GetMobileLocationEntity();
		// The status is recorded before the body is read, so an empty or non-JSON reply still
		// tells the caller which HTTP status came back.
		data.setStateCode(getStatusCode());
		String rawData = readResponseString(response);
		if (TextUtils.isEmpty(rawData)) {
			return data;
		}
		JSONObject jsonObject = parseJsonObject(rawData);
		if (jsonObject == null) {
			return data;
		}
		// The code is stored but not checked. Parents and brothers are parsed whatever its value,
		// and nothing is reported from this task.
		data.setCode(jsonObject.optInt("code", Integer.MIN_VALUE));

		JSONArray parentJsonArray = jsonObject.optJSONArray("parents");
		if (parentJsonArray != null) {
			ArrayList<UserOrganizeEntity> parentList = new ArrayList<UserOrganizeEntity>();
			for (int i = 0; i < parentJsonArray.length(); i++) {
				UserOrganizeEntity userOrganizeEntity = HttpEntityResolver.parseUserOrganizeEntity((JSONObject) parentJsonArray.opt(i));
				parentList.add(userOrganizeEntity);
			}
			data.setParentOrgList(parentList);
		}

		// brothers is an object that holds two separate arrays, org and emp. Each list is set only
		// when its array is present, so a missing array leaves that list at the entity's default.
		JSONObject broJsonObject = jsonObject.optJSONObject("brothers");
		if (broJsonObject != null) {

			JSONArray orgJsonArray = broJsonObject.optJSONArray("org");
			if (orgJsonArray != null) {
				ArrayList<UserOrganizeEntity> orgList = new ArrayList<UserOrganizeEntity>();
				for (int i = 0; i < orgJsonArray.length(); i++) {
					UserOrganizeEntity userOrganizeEntity = HttpEntityResolver.parseUserOrganizeEntity((JSONObject) orgJsonArray.opt(i));
					orgList.add(userOrganizeEntity);
				}
				data.setOrgList(orgList);
			}

			JSONArray empJsonArray = broJsonObject.optJSONArray("emp");
			if (empJsonArray != null) {
				ArrayList<UserEmployeeEntity> empList = new ArrayList<UserEmployeeEntity>();
				for (int i = 0; i < empJsonArray.length(); i++) {
					UserEmployeeEntity employeeEntity = HttpEntityResolver.parseUserEmployeeEntity(empJsonArray.optJSONObject(i));
					empList.add(employeeEntity);
				}
				data.setEmpList(empList);
			}
		}

		return data;
	}

}
