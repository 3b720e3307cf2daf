/*
 * Submits user feedback: the function concerned, a rating, a log id, free text and extra info,
 * plus the platform and app version. The six constructor values are stored in public fields.
 * generateParameters adds the fixed os value and the current version name at build time. parse
 * returns only the reply code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddSuggestEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问题反馈接口
 */

public class HttpAddSuggestTask extends BaseHttpTask<AddSuggestEntity> {

    /**
     * All six fields are public and mutable, and each is read when parameters are built, so
     * changes made after construction are what gets sent.
     */
    public String function;
    public String extensionInfo;
    public String evaluate;
    public String logId;
    public String content;
    public String otherProblem;

    public HttpAddSuggestTask(String function, String extensionInfo, String evaluate,
                              String logId, String content, String otherProblem) {
        super();
        this.function = function;
        this.extensionInfo = extensionInfo;
        this.evaluate = evaluate;
        this.logId = logId;
        this.content = content;
        this.otherProblem = otherProblem;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("function", function);
        parameters.put("os", "Android");
        // The version name is fetched from VersionUtils at the moment parameters are built, not
        // when the task is constructed.
        parameters.put("imVersion", VersionUtils.getCurrentVersionName());
        parameters.put("extensionInfo", extensionInfo);
        parameters.put("evaluate", evaluate);
        parameters.put("logId", logId);
        parameters.put("content", content);
        parameters.put("otherProblem", otherProblem);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_SUGGEST;
    }

    @Override
    public AddSuggestEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        AddSuggestEntity entity = new AddSuggestEntity();
        // A missing code becomes Integer.MIN_VALUE, so a reply without one is reported; no other
        // reply field is read.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
