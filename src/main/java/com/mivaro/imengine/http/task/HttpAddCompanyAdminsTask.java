/*
 * Asks the server to add a list of users as company admins and returns only the result code. The
 * user ids are joined into one userIds parameter by CommonUtils.getNoRepeatListString, and parse
 * copies the reply's code into the entity, reporting any non-zero value.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddCompanyAdminsEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAddCompanyAdminsTask extends BaseHttpTask<AddCompanyAdminsEntity> {

    // 用户ID列表
    public ArrayList<String> userIds;

    public HttpAddCompanyAdminsTask(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userIds", CommonUtils.getNoRepeatListString(userIds));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_ADMINS;
    }

    @Override
    public AddCompanyAdminsEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = parseJsonObject(result);
        if (json == null) {
            return null;
        }
        AddCompanyAdminsEntity entity = new AddCompanyAdminsEntity();
        int resultCode = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        // A missing code becomes Integer.MIN_VALUE and so is reported; empty or non-JSON replies
        // return null before any entity is built.
        if (0 != resultCode) {
            reportException(result);
        }
        return entity;
    }
}
