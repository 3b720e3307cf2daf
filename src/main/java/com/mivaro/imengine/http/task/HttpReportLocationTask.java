/*
 * Sends an isrvCode and a location string to the report-location URL and reduces the JSON reply to
 * a ReportLocationEntity that carries only the result code. parse returns null for an empty body
 * or a body that is not a JSON object. Otherwise it returns an entity and hands the raw body to
 * reportException whenever the code is not 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ReportLocationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpReportLocationTask extends BaseHttpTask<ReportLocationEntity>
{
    public String isrvCode;
    public String location;

    public HttpReportLocationTask(String isrvCode, String location)
    {
        this.isrvCode = isrvCode;
        this.location = location;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();

        // Both values go into the map unchanged. HashMap accepts nulls, so a null constructor
        // argument is stored as a null value.
        map.put("isrvCode", isrvCode);
        map.put("location", location);
        return map;
    }

    @Override
    public ReportLocationEntity parse(HttpResponse response)
    {
        String result = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(result))
        {
            return null;
        }

        JSONObject object = BaseHttpTask.parseJsonObject(result);
        if (object == null)
        {
            return null;
        }

        ReportLocationEntity entity = new ReportLocationEntity();

        // Integer.MIN_VALUE stands in for a missing or non-numeric code, so such a reply counts as
        // non-zero and is reported below.
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if(code != 0)
        {
            reportException(result);
        }
        return entity;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_REPORT_LOCATION;
    }

}
