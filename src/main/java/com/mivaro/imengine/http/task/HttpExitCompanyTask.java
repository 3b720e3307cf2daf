/*
 * Asks the server to remove the user from the company given by companyCode and returns the
 * server's errCode and errMsg in an ExitCompanyEntity. Unlike the sibling tasks, it reads string
 * fields instead of a numeric code and never calls reportException, so callers must inspect
 * errCode themselves.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ExitCompanyEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退出企业接口
 */
public class HttpExitCompanyTask extends BaseHttpTask<ExitCompanyEntity> {

    public String companyCode;

    public HttpExitCompanyTask(String companyCode) {
        this.companyCode = companyCode;
        // Clears the base task's needLogin flag for this request.
        this.setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("companyCode", companyCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_EXIT_COMPANY;
    }

    @Override
    public ExitCompanyEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }
        ExitCompanyEntity entity = new ExitCompanyEntity();

        // optString yields an empty string when errCode or errMsg is absent, so any parseable JSON
        // object still produces an entity.
        String errCode = jsonObject.optString("errCode");
        String errMsg = jsonObject.optString("errMsg");
        entity.setErrCode(errCode);
        entity.setErrMsg(errMsg);
        
        return entity;
    }
}
