/*
 * Reports a lend-car event on the account for the given objectId and returns a LendCarReportEntity
 * that holds only the server's result code. Unlike the other parse methods shown, it never calls
 * reportException, whatever the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LendCarReportEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号借车上报
 *
 */
public class HttpLendCarReportTask extends BaseHttpTask<LendCarReportEntity> {

    public String objectId;

    public HttpLendCarReportTask(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("objectId", objectId);

        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LEND_CAR_REPORT;
    }

    @Override
    public LendCarReportEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        LendCarReportEntity lendCarReportEntity = new LendCarReportEntity();
        // A missing or non-numeric code gives Integer.MIN_VALUE, so callers must check for exactly
        // 0 to know the report succeeded.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        lendCarReportEntity.setCode(code);

        return lendCarReportEntity;
    }
}
