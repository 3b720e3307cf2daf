/*
 * Sends a session id, a sequence list and a reason to the report-message URL and parses the reply
 * into a ReportMsgEntity that holds only the result code. parse returns null for an empty body or
 * a body that is not a JSON object. Every other reply yields an entity, and a non-zero code also
 * sends the raw body to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ReportMsgEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpReportMsgTask extends BaseHttpTask<ReportMsgEntity>
{
    public String sessionId;
    public String seqList;
    public String reason;

    public HttpReportMsgTask(String sessionId, String seqList, String reason)
    {
        this.sessionId = sessionId;
        this.seqList = seqList;
        this.reason = reason;
    }

    @Override
    public ReportMsgEntity parse(HttpResponse response)
    {
        String result = BaseHttpTask.readResponseString(response);
        if( TextUtils.isEmpty(result) )
        {
            return null;
        }

        JSONObject object = BaseHttpTask.parseJsonObject(result);
        if (object == null)
        {
            return null;
        }

        ReportMsgEntity entity = new ReportMsgEntity();
        // A reply without a numeric "code" gets Integer.MIN_VALUE, which fails the zero test and
        // is reported.
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0)
        {
            reportException(result);
        }
        return entity;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_REPORT_MSG;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        // seqList is a single string and is sent as given; it is not split or encoded into
        // separate parameters here.
        map.put("seqList", seqList);
        map.put("reason", reason);
        return map;
    }
}
