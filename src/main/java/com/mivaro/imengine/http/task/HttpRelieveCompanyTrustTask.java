/*
 * Removes the trust relation with the company identified by its company code and keeps only the
 * reply's result code in a RelieveCompanyTrustEntity. An empty body, or one that is not a JSON
 * object, makes parse return null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RelieveCompanyTrustEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解除信任公司
 */
public class HttpRelieveCompanyTrustTask extends BaseHttpTask<RelieveCompanyTrustEntity> {
    public String companyCode;

    public HttpRelieveCompanyTrustTask(String companyCode) {
        this.companyCode = companyCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("companyCode", companyCode);
        return result;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_RELIEVE_COMPANY_TRUST;
    }

    @Override
    public RelieveCompanyTrustEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (null == jsonObject) {
            return null;
        }

        RelieveCompanyTrustEntity entity = new RelieveCompanyTrustEntity();
        // Integer.MIN_VALUE stands for an absent or non-numeric code, so such replies are reported
        // too.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // No code is exempt: every non-zero value passes the raw body to reportException, and the
        // entity is returned in all cases.
        if (code != 0) {
            reportException(result);
        }

        return entity;
    }
}
