/*
 * Sends the six constructor values to the callback endpoint in HttpConstants and turns the JSON
 * reply into a SdossCallbackEntity. It does this by overriding three BaseHttpTask hooks: the
 * parameter map, the endpoint URL and the response parser. The parser returns null when the body
 * is empty or is not a JSON object, and it returns an entity carrying the reply code in every
 * other case.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SdossCallbackEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSdossCallbackTask extends BaseHttpTask<SdossCallbackEntity> {

    public String requestId = "";
    public String objectId = "";
    public long fileSize = 0;
    public String fileType = "";
    public String fileName = "";
    public String sessionId = "";

    public HttpSdossCallbackTask(String requestId, String objectId, long fileSize, String fileType, String fileName,
            String sessionId) {

        this.requestId = requestId;
        this.objectId = objectId;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.fileName = fileName;
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("requestId", this.requestId);
        params.put("objectId", this.objectId);
        // The size goes out as a decimal string, so 2048 is sent as "2048".
        params.put("fileSize", String.valueOf(this.fileSize));
        params.put("fileType", this.fileType);
        params.put("fileName", this.fileName);
        // TextUtils.isEmpty is true for null as well as for "", so sessionId is sent only when it
        // has content. The other five values are put as they are, even when null.
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sessionId", sessionId);
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SDOSS_CALLBACK;
    }

    @Override
    public SdossCallbackEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        // An empty body gives null rather than an entity, so callers can tell "no usable reply"
        // apart from a reply with an error code.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject rootJson = parseJsonObject(result);
        if (rootJson == null) {
            return null;
        }
        SdossCallbackEntity entity = new SdossCallbackEntity();
        // A missing or non-integer code defaults to Integer.MIN_VALUE, which can never equal the
        // success value 0, so such replies take the error path.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // desc is read only on success. Any other code passes the raw body to reportException, and
        // the entity is still returned with that code set.
        if (code == 0) {
            entity.setDesc(rootJson.optString("desc"));
        } else {
            reportException(result);
        }
        return entity;
    }

}
