/*
 * Asks for trust with another company identified by its code, and returns only the reply code in
 * an ApplyCompanyTrustEntity. The constructor stores the code, generateParameters sends it, and
 * parse reads the JSON reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ApplyCompanyTrustEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请企业信任接口
 */

public class HttpApplyCompanyTrustTask extends BaseHttpTask<ApplyCompanyTrustEntity> {

    public String companyCode;

    public HttpApplyCompanyTrustTask(String company) {
        super();
        this.companyCode = company;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("companyCode", companyCode);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_APPLY_COMPANY_TRUST;
    }

    @Override
    public ApplyCompanyTrustEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        ApplyCompanyTrustEntity entity = new ApplyCompanyTrustEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is non-zero and therefore
        // reported.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
