/*
 * Asks the token-verification endpoint whether a token is valid and, on success, copies the uid,
 * appUid and channel from the reply's data object into a VerifyTokenEntity. The token is fixed at
 * construction and sent as the only form parameter, with the login requirement switched off. Empty
 * or non-JSON replies yield null, and any other reply yields an entity whose code separates
 * success (0) from failure.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.VerifyTokenEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证Token
 */
public class HttpVerifyTokenTask extends BaseHttpTask<VerifyTokenEntity> {

    public final String token;

    public HttpVerifyTokenTask(String token) {
        this.token = token;
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_VERIFY_TOKEN;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return params;
    }

    @Override
    public VerifyTokenEntity parse(HttpResponse httpResponse) {
        String responseString = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObj = parseJsonObject(responseString);
        if (jsonObj == null) {
            return null;
        }

        VerifyTokenEntity entity = new VerifyTokenEntity();
        int code = jsonObj.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataObj = jsonObj.optJSONObject("data");
            // A success reply without a data object still returns the entity with code 0, but with
            // the identity fields unset.
            if (dataObj == null) {
                return entity;
            }
            // optString gives an empty string rather than null for a missing key, so callers
            // should test these fields for emptiness, not for null.
            entity.setUid(dataObj.optString("uid"));
            entity.setAppUid(dataObj.optString("appUid"));
            entity.setChannel(dataObj.optString("channel"));
        } else {
            reportException(responseString);
        }
        return entity;
    }
}
