/*
 * Looks up the object id that belongs to a request id with one POST and returns the "objectId"
 * field of the JSON reply. send posts the single "requestId" parameter and passes any non-empty
 * response to parseResult.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryObjectId extends HttpTemplate {
    private String mRequestId = "";

    public QueryObjectId(String requestId) {
        mRequestId = requestId;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.URL_QUERY_OBJ_POINT;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("requestId", mRequestId));
        return parameters;
    }

    /**
     * Returns "" when the response is null or empty and the parsed value otherwise. Unlike the
     * other requests here, this method catches no exception from executeHttpPost.
     */
    public String send() {
        String objectId = "";
        String responseResult = executeHttpPost(getServerUrl());
        if (!TextUtils.isEmpty(responseResult)) {
            objectId = parseResult(responseResult);
        }
        return objectId;
    }

    private String parseResult(String result) {
        String objectId = "";
        try {
            JSONObject resultObject = new JSONObject(result);
            // A reply without "objectId" yields null rather than "", so callers can see "", null
            // or an id. Malformed JSON is logged as an access error and "" is returned.
            objectId = resultObject.optString("objectId", null);
        } catch (JSONException e) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
        }
        return objectId;
    }
}
