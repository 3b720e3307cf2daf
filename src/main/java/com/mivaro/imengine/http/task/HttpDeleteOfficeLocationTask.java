/*
 * Deletes an office location by id and maps the JSON reply's code into a
 * DeleteOfficeLocationEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteOfficeLocationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteOfficeLocationTask extends BaseHttpTask<DeleteOfficeLocationEntity> {

    public String locationId;

    public HttpDeleteOfficeLocationTask(String locationId) {
        this.locationId = locationId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_OFFICE_LOCATION;
    }

    /**
     * Null means there was no usable reply (empty, or not a JSON object). An entity means a reply
     * was read; its code is 0 only on success, Integer.MIN_VALUE stands for a missing code, and
     * any nonzero code is reported.
     */
    @Override
    public DeleteOfficeLocationEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result))
            return null;
        JSONObject object = parseJsonObject(result);
        if (object == null)
            return null;
        DeleteOfficeLocationEntity entity = new DeleteOfficeLocationEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return entity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // The server key is "id", not "locationId".
        params.put("id", locationId);
        return params;
    }
}
