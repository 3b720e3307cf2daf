/*
 * Posts a company code to the dismiss-company endpoint and copies the reply's "errCode" and
 * "errMsg" strings into a DismissCompanyEntity. Unlike the neighbouring tasks, parse neither reads
 * a numeric "code" nor calls reportException, so callers must judge success from errCode
 * themselves.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DismissCompanyEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDismissCompanyTask extends BaseHttpTask<DismissCompanyEntity> {
    public String companyCode;

    public HttpDismissCompanyTask(String companyCode){
        this.companyCode  = companyCode;
        // The constructor clears the login requirement through setNeedLogin(false), so this
        // request is built as one that does not need a login.
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DISMISS_COMPANY;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyCode", companyCode);
        return params;
    }

    @Override
    public DismissCompanyEntity parse(HttpResponse httpResponse) {
        String content = readResponseString(httpResponse);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonContent = parseJsonObject(content);
        if (jsonContent == null) {
            return null;
        }
        DismissCompanyEntity response = new DismissCompanyEntity();
        // optString falls back to its default for absent keys, so the entity never holds null for
        // these two fields.
        String errCode = jsonContent.optString("errCode");
        String errMsg = jsonContent.optString("errMsg");
        response.setErrCode(errCode);
        response.setErrMsg(errMsg);
        return response;
    }
}
