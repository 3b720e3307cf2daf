/*
 * Tells the server that an upload has finished by sending the request id, object id, size, type
 * and name, plus an optional session id, as form parameters. parse reads the reply's result code
 * and, on success, the docId from the data object into a WdSdossCallbackEntity. A nonzero code
 * goes to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WdSdossCallbackEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpWdSdossCallbackTask  extends BaseHttpTask<WdSdossCallbackEntity> {
    public String requestId;
    public String objectId;
    public long fileSize;
    public String fileType;
    public String fileName;
    public String sessionId;

    public HttpWdSdossCallbackTask(String requestId, String objectId, long fileSize, String fileType, String fileName, String sessionId) {
        this.requestId = requestId;
        this.objectId = objectId;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.fileName = fileName;
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("objectId", objectId);
        // The size is sent as its decimal string; for example, 2048L becomes "2048".
        params.put("fileSize", String.valueOf(fileSize));
        params.put("fileType", fileType);
        params.put("fileName", fileName);

        // The session id is added only when it is non-empty. The other five keys are always
        // present, even when their values are null.
        if(!TextUtils.isEmpty(sessionId)) {
            params.put("sessionId", sessionId);
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WD_SDOSS_CALLBACK;
    }

    @Override
    public WdSdossCallbackEntity parse(HttpResponse httpResponse) {
        String responseString = readResponseString(httpResponse);
        // An empty body or non-JSON text yields null, so callers must tell a null result (no
        // usable reply) apart from an entity with a failure code.
        if (TextUtils.isEmpty(responseString)) return null;

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) return null;

        WdSdossCallbackEntity entity = new WdSdossCallbackEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if(code == 0) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if(dataObj != null) {
                // If data is absent, docId stays unset even though the code is 0.
                entity.setDocId(dataObj.optString("docId"));
            }
        } else {
            reportException(responseString);
        }
        return entity;
    }
}
