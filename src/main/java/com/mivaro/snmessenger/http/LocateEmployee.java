/*
 * Asks the server where an employee sits in the organization tree and turns the JSON reply into a
 * LocateResult. A POST sends type, empId and resource=mobile. On status 200, the body's "parents"
 * array becomes parent Org entries, and the "brothers" object's "emp" and "org" arrays become
 * sibling Emp and Org entries. Any other status gives a result that holds only the status code,
 * and an exception gives null.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.organize.Emp;
import com.mivaro.snmessenger.organize.Org;
import com.mivaro.snmessenger.organize.result.LocateResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateEmployee extends HttpTemplate {
	private static final String TAG = LocateEmployee.class.getSimpleName();

	private String mEmployeeID;
	private String mType;

	public LocateEmployee(String employeeID, String type) {
		mEmployeeID = employeeID;
		mType = type;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.GET_MOBILE_LOCATION;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("type", mType));
		postParameters.add(new BasicNameValuePair("empId", mEmployeeID));
		postParameters.add(new BasicNameValuePair("resource", "mobile"));
		return postParameters;
	}

	public LocateResult getResult() {
		LocateResult locateResult = null;
		try {
			String responseData = executeHttpPost(getServerUrl());
			// Branches on the status kept by the template, not on the body. For example, a 490
			// reply yields a LocateResult with state code 490 and no entries. If no reply arrived,
			// the status is the previous call's value, 0 on a new instance.
			if (getStatusCode() == HttpStatus.SC_OK) {
				locateResult = parseResult(responseData);
			} else {
				locateResult = new LocateResult();
				locateResult.setStateCode(getStatusCode());
			}
		} catch (final Exception e) {
			LogX.e(TAG, e);
			locateResult = null;
		}
		return locateResult;
	}

	/**
	 * 获取定位结果
	 * @param responseData
	 * @return
	 * @throws JSONException
	 */
	private LocateResult parseResult(String responseData) throws JSONException {
		LocateResult locateResult = new LocateResult();
		locateResult.setStateCode(getStatusCode());
		if (responseData != null) {
			JSONObject json = new JSONObject(responseData);
			if (json.has("parents")) {
				JSONArray arrOrg = json.getJSONArray("parents");
				LogX.d(TAG , arrOrg.toString());
				for (int i = 0; i < arrOrg.length(); i++) {
					JSONObject temp = (JSONObject) arrOrg.get(i);
					Org org = Org.format2Org(temp);
					locateResult.addParent(org);
				}
			}

			if (json.has("brothers")) {
				JSONObject brothers = json.getJSONObject("brothers");
				if (brothers.has("emp")) {
					JSONArray arrEmp = brothers.getJSONArray("emp");
					LogX.d(TAG , arrEmp.toString());
					for (int i = 0; i < arrEmp.length(); i++) {
						JSONObject temp = (JSONObject) arrEmp.get(i);
						Emp emp = Emp.format2Emp(temp);
						locateResult.addBrother(emp);
					}
				}

				if (brothers.has("org")) {
					JSONArray arrOrg = brothers.getJSONArray("org");

					for (int i = 0; i < arrOrg.length(); i++) {
						JSONObject temp = (JSONObject) arrOrg.get(i);
						Org org = Org.format2Org(temp);
						locateResult.addBrother(org);
					}
				}

			}
		}
		return locateResult;
	}

}
