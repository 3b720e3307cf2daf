/*
 * Asks the server to create a group for a timetable, sending only timeTableId as a string
 * parameter. parse stores the reply's "statusCode" as the result code and reports the raw reply
 * text when that code is non-zero. An empty or non-JSON body gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateGroupTask extends BaseHttpTask<CreateGroupEntity> {
    public int timeTableId;

    public CreateGroupTask(int timeTableId) {
        this.timeTableId = timeTableId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("timeTableId", String.valueOf(timeTableId));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_GROUP;
    }

    @Override
    public CreateGroupEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject object = parseJsonObject(responseData);
        if (object == null) {
            return null;
        }
        CreateGroupEntity entity = new CreateGroupEntity();
        // Any value but 0, including the Integer.MIN_VALUE given for a missing key, goes to
        // reportException.
        int resultCode = object.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);
        if (resultCode != 0) {
            reportException(responseData);
        }
        return entity;
    }

}
