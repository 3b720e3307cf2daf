/*
 * Removes a user's company admin role by sending that user's id, and maps the reply to a
 * RemoveCompanyAdminEntity. parse returns null when the body is empty or is not a JSON object.
 * Otherwise it returns an entity with the reply's code and reports any nonzero code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveCompanyAdminEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveCompanyAdminTask extends BaseHttpTask<RemoveCompanyAdminEntity> {

    public String userId;

    public HttpRemoveCompanyAdminTask(String userId) {
        this.userId = userId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // The user id is the only field sent, and a null id goes in unchanged.
        map.put("userId", userId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_ADMIN;
    }

    @Override
    public RemoveCompanyAdminEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        // A code that is absent or non-numeric defaults to Integer.MIN_VALUE, so such a reply is
        // treated as a failure and reported.
        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveCompanyAdminEntity removeCompanyAdminEntity = new RemoveCompanyAdminEntity();
        removeCompanyAdminEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeCompanyAdminEntity;
    }
}
