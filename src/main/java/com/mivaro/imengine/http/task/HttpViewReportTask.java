/*
 * Reports one view of a short video by posting a JSON body {"cid": ...} to the view-report
 * endpoint, and reads back only the result code into a ViewReportEntity. Empty or unparseable
 * replies give null, and a nonzero code is passed to reportException while the entity is still
 * returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ViewReportEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpViewReportTask extends BaseHttpTask<ViewReportEntity> {
    public String cid;

    public HttpViewReportTask(String cid) {
        this.cid = cid;
    }

    @Override
    public JSONObject generateJsonParameters() {
        // The body is always built, even for a null cid. JSONObject.put with a null value removes
        // the key, so in that case the body is an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SHORT_VIDEO_VIEW_REPORT;
    }

    @Override
    public ViewReportEntity parse(HttpResponse httpResponse) {
        String responseString = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObj = parseJsonObject(responseString);
        if (jsonObj == null) {
            return null;
        }

        ViewReportEntity entity = new ViewReportEntity();
        int code = jsonObj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return entity;
    }
}
