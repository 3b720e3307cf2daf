/*
 * Looks up one service account by its code and returns it as a ServiceBean. getServiceInfo posts
 * the code. parseResult checks the reply's code field, logs an access error when it is nonzero,
 * and otherwise converts the data object with ServiceParseUtils.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.servicenumber.ServiceParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServiceInfo extends HttpTemplate {

    private static final String TAG = HttpServiceInfo.class.getSimpleName();

    private String mCode;

    public HttpServiceInfo(String code) {
        mCode = code;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_SERVICE_CODE_INFO;
    }

    /**
     * A null reply, a nonzero code, a missing data object or any caught exception all yield a new
     * empty ServiceBean instead of null.
     */
    public ServiceBean getServiceInfo() {
        ServiceBean result = new ServiceBean();
        try {
            String response = executeHttpPost(getServerUrl());
            if (response != null) {
                result = parseResult(response);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    private ServiceBean parseResult(String response) throws JSONException {
        ServiceBean result = new ServiceBean();
        int code = getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
        } else {
            JSONObject data = getData(response);
            // A zero code without a data object returns the empty bean and logs nothing.
            if (data == null) {
                return result;
            }
            result = ServiceParseUtils.parseServiceJson(data);
        }
        return result;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("code", mCode));
        return postParameters;
    }
}
