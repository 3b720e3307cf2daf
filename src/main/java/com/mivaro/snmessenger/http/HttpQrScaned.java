/*
 * Tells the server that the QR code with the given uuid has been scanned and returns the server's
 * res_code to the caller. The uuid is the only parameter posted, and the reply is read as JSON.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登录 扫描
 */
public class HttpQrScaned extends HttpTemplate {

    private static final String TAG = HttpQrScaned.class.getSimpleName();

    String mUuid;

    public HttpQrScaned(String uuid) {
        mUuid = uuid;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.QR_LOGIN_SCAN;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("uuid", mUuid));
        return parameters;
    }

    /**
     * Returns -1 for an empty reply, a parse failure or a reply without res_code. Any other value
     * is passed through unchanged for the caller to interpret.
     */
    public int send() {
        int resCode = -1;
        String response = executeHttpPost(getServerUrl());
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                resCode = object.optInt("res_code", -1);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return resCode;
    }
}
