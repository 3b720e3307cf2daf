/*
 * Adds an employee by mobile number and name and returns the server's code with any error message.
 * parse copies the code and, when a data object is present, its errMsg; only codes outside 0 to 4
 * are passed to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddEmployeeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAddEmployeeTask extends BaseHttpTask<AddEmployeeEntity> {

    public String mobile;

    public String employeeName;

    public HttpAddEmployeeTask(String mobile, String employeeName) {
        super();
        this.mobile = mobile;
        this.employeeName = employeeName;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        //手机号
        params.put("mobile", mobile);
        //员工姓名
        params.put("employeeName", employeeName);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_EMPLOYEE;
    }

    @Override
    public AddEmployeeEntity parse(HttpResponse response) {
        String responseText = readResponseString(response);
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        JSONObject responseJson = parseJsonObject(responseText);
        if (responseJson == null) {
            return null;
        }
        AddEmployeeEntity entity = new AddEmployeeEntity();
        int responseCode = responseJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(responseCode);
        JSONObject data = responseJson.optJSONObject("data");
        if(data != null) {
            // errMsg is read whatever the code, so even a success reply can carry a message; a
            // missing key gives an empty string.
            entity.setErrorMsg(data.optString("errMsg"));
        }
        // Codes 1 to 4 count as expected outcomes alongside 0 and are not reported, e.g. 3 returns
        // quietly with its message, while 5 or the Integer.MIN_VALUE read for a missing code is
        // reported.
        if (responseCode!= 0 && responseCode != 1
                && responseCode != 2
                && responseCode != 3
                && responseCode != 4) {
            reportException(responseText);
        }
        return entity;
    }
}
