/*
 * Forwards a service-card action to the fixed URL_SUBMIT_CARD_MESSAGE endpoint as a JSON body that
 * describes another request: its approveUrl, method, encoding flag, params type and params. An
 * optional message is read back. All five fields are final and set once in the constructor. A
 * transport failure becomes an entity flagged as an error, and any reply that parses as JSON
 * becomes an entity without its code being checked.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ServiceCardMessageSubmitRspEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpServiceCardMessageSubmitTask extends BaseHttpTask<ServiceCardMessageSubmitRspEntity> {
    public final String approveUrl;
    public final Map<String, String> params;
    public final String method;
    public final boolean isEncode;
    public final String paramsType;


    /**
     * The params map is kept by reference, so changes the caller makes before
     * generateJsonParameters runs appear in the body.
     */
    public HttpServiceCardMessageSubmitTask(String approveUrl, Map<String, String> params, String method, boolean isEncode, String paramsType) {
        this.approveUrl = approveUrl;
        this.params = params;
        this.method = method;
        this.isEncode = isEncode;
        this.paramsType = paramsType;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SUBMIT_CARD_MESSAGE;
    }

    @Override
    public ServiceCardMessageSubmitRspEntity onHttpException(HttpException error) {
        ServiceCardMessageSubmitRspEntity rspEntity = new ServiceCardMessageSubmitRspEntity();
        // Only the error flag is set; the exception's code is not kept.
        rspEntity.setError(true);
        return rspEntity;
    }

    @Override
    public ServiceCardMessageSubmitRspEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if(TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseStr);
        if(json == null){
            return null;
        }
        ServiceCardMessageSubmitRspEntity entity = new ServiceCardMessageSubmitRspEntity();
        // No code is read here; an absent or empty msg yields an entity with no message set.
        if(json.has("msg")){
            String msg = json.optString("msg");
            if(!TextUtils.isEmpty(msg))
                entity.setMessage(msg);
        }
        return entity;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("approveUrl", approveUrl);
            params.putOpt("isEncode", isEncode);
            params.putOpt("method", method);
            // putOpt skips the key when the map is null; when the map is non-null, this entry is
            // replaced just below by a string form.
            params.putOpt("params", this.params);
            params.putOpt("paramsType", paramsType);
            if(this.params != null) {
                JSONObject paramsObj = new JSONObject();
                Set<String> keys = this.params.keySet();
                for(String key : keys) {
                    paramsObj.put(key, this.params.get(key));
                }
                // The server receives params as serialized JSON text, e.g. the map {a=1} becomes
                // "params":"{\"a\":\"1\"}".
                params.putOpt("params",paramsObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
