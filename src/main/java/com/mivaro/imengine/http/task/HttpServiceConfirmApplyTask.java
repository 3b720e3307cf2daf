/*
 * Sends a request id and an integer status to URL_ISRV_CONFIRM_APPLY and returns an entity
 * carrying only the reply's code. Empty or non-JSON replies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ServiceConfirmApplyEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpServiceConfirmApplyTask extends BaseHttpTask<ServiceConfirmApplyEntity> {

    public String reqId;
    public int status;

    public HttpServiceConfirmApplyTask(String reqId, int status) {
        this.reqId = reqId;
        this.status = status;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("reqId", reqId);
        // The status travels as decimal text, e.g. 2 becomes "2".
        params.put("status", String.valueOf(status));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ISRV_CONFIRM_APPLY;
    }

    @Override
    public ServiceConfirmApplyEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if(TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if(json == null) return null;
        // A missing code becomes Integer.MIN_VALUE. Any value but 0 is reported with the raw body,
        // but the entity is still returned, so callers decide by its code.
        int code = json.optInt("code", Integer.MIN_VALUE);
        ServiceConfirmApplyEntity entity = new ServiceConfirmApplyEntity();
        entity.setCode(code);
        if(code != 0){
            reportException(responseStr);
        }
        return entity;
    }

}
