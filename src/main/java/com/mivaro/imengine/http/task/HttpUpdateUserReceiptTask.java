/*
 * Sends one laterId to the receipt-update endpoint and returns the reply code in an
 * UpdateUserReceiptEntity. An empty or non-JSON reply gives null. A non-zero or missing code is
 * reported with the raw reply, but the entity is still returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateUserReceiptEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改稍后处理状态接口
 */
public class HttpUpdateUserReceiptTask extends BaseHttpTask<UpdateUserReceiptEntity> {
    /**
     * Public and mutable; whatever value it holds when generateParameters runs is the one sent.
     */
    public String laterId;

    public HttpUpdateUserReceiptTask(String laterId) {
        this.laterId = laterId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> mapParameters = new HashMap<String, String>();
        mapParameters.put("laterId", laterId);
        return mapParameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LATER_UPDATE_USER_RECEIPT;
    }

    @Override
    public UpdateUserReceiptEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UpdateUserReceiptEntity updateUserReceiptEntity = new UpdateUserReceiptEntity();

        // A missing code is read as Integer.MIN_VALUE, so callers see a non-zero value and the
        // reply is reported.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        updateUserReceiptEntity.setCode(code);
        if (code != 0) {
            reportException(respString);
        }
        return updateUserReceiptEntity;
    }
}
