/*
 * Sends one usage record for an app within a company, tagged with a fixed mobile client source.
 * The reply's code is stored in an entity, and nonzero codes are reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchSubmitIappStatisticsLoggerEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交应用使用统计日志
 */
public class HttpWorkbenchSubmitIAppStatisticsLoggerTask extends BaseHttpTask<WorkbenchSubmitIappStatisticsLoggerEntity> {
    public String appCode;
    public String companyCode;

    public HttpWorkbenchSubmitIAppStatisticsLoggerTask(String appCode, String companyCode) {
        this.appCode = appCode;
        this.companyCode = companyCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("appCode", appCode);
        // clientSource is constant for every request; only appCode and companyCode vary.
        map.put("clientSource", "mobile");
        map.put("companyCode", companyCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKEBNCH_SUBMIT_IAPP_STATISTICS_LOGGER;
    }

    /**
     * {"code":0}
     */
    @Override
    public WorkbenchSubmitIappStatisticsLoggerEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        WorkbenchSubmitIappStatisticsLoggerEntity entity = new WorkbenchSubmitIappStatisticsLoggerEntity();
        // Only code is read; there is no desc field, unlike the popular-list task. A missing code
        // maps to Integer.MIN_VALUE, which triggers reportException.
        int code = jsonObj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}
