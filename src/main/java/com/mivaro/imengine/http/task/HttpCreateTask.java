/*
 * Submits a task made of an app code, a message, a session name and optional files, and returns
 * the URL that the server gives back. generateParameters serialises the file list into a single
 * JSON string field. parse returns null for an empty or non-JSON body. Otherwise it returns an
 * entity with the code, plus the url when the code is 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateTaskEntity;
import com.mivaro.imengine.entity.http.FileInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpCreateTask extends BaseHttpTask<CreateTaskEntity> {

    public String appCode;
    public String message;
    public String sessionName;
    public List<FileInfoEntity> fileList;

    public HttpCreateTask(String appCode, String message, String sessionName,
                          List<FileInfoEntity> fileList) {
        this.appCode = appCode;
        this.message = message;
        this.sessionName = sessionName;
        this.fileList = fileList;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appCode", appCode);
        params.put("message", message);
        params.put("sessionName", sessionName);
        // dcType is always "mobile" here, with no pad check.
        params.put("dcType", "mobile");

        // Each FileInfoEntity contributes its toJson() output to one JSON array sent as a string,
        // so two files give "[{...},{...}]". The key is omitted when the list is null or empty.
        if (fileList != null && !fileList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (FileInfoEntity entity : fileList) {
                jsonArray.put(entity.toJson());
            }
            params.put("fileList", jsonArray.toString());
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_TASK;
    }

    @Override
    public CreateTaskEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreateTaskEntity entity = new CreateTaskEntity();
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = jsonResponse.optJSONObject("data");
            // A missing data object leaves url unset, and a missing url key inside data becomes
            // "".
            if (data != null) {
                entity.setUrl(data.optString("url"));
            }
        } else {
            // On a non-zero code only the code is stored, and the raw body is reported.
            reportException(responseString);
        }
        return entity;
    }
}
