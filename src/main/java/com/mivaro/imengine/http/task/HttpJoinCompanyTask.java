/*
 * Asks to join a company by its code without a login and returns the reply's errCode and errMsg as
 * strings.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.JoinCompanyEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入企业号请求
 */
public class HttpJoinCompanyTask extends BaseHttpTask<JoinCompanyEntity> {
    public String companyCode;

    public HttpJoinCompanyTask(String companyCode) {
        super();
        this.companyCode = companyCode;
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_JOIN_COMPANY;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> dataMap = new HashMap<>();
        // The company code is the only parameter and is sent as given.
        dataMap.put("companyCode", companyCode);
        return dataMap;
    }

    @Override
    public JoinCompanyEntity parse(HttpResponse response) {
        // 获取返回值
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) return null;
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        // 创建Entity对象
        JoinCompanyEntity entity = new JoinCompanyEntity();
        // errCode - 返回值errCode
        String errCode = jsonObject.optString("errCode");
        // errMsg - 返回值errMsg
        String errMsg = jsonObject.optString("errMsg");

        // This reply is read from "errCode" and "errMsg" rather than "code", both kept as strings
        // with "" for a missing key. reportException is never called, so deciding success is left
        // to the caller.
        entity.setErrCode(errCode);
        entity.setErrMsg(errMsg);
        return entity;
    }
}
