/*
 * Confirms a QR-code login for a scanned uuid and turns the server's res_code into a success flag
 * and a message for the user. login posts the uuid, stores res_code in mErrorCode and returns true
 * only for 0. getErrorMessage reads that stored code, so it must be called after login on the same
 * instance.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登录
 */
public class HttpQrLogin extends HttpTemplate {

    private static final String TAG = HttpQrLogin.class.getSimpleName();
    String mUuid;
    /**
     * -1 means there was no usable reply. It stays -1 for an empty response or a parse failure,
     * and optInt also yields -1 when res_code is absent.
     */
    int mErrorCode = -1;

    public HttpQrLogin(String uuid) {
        mUuid = uuid;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.QR_LOGIN_AUTH;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("uuid", mUuid));
        return parameters;
    }

    public boolean login() {
        boolean result = false;
        // executeHttpPost sits outside the try, so only the JSONException from parsing is caught
        // here.
        String response = executeHttpPost(getServerUrl());
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                mErrorCode = object.optInt("res_code", -1);
                if (mErrorCode == 0) {
                    result = true;
                } else {
                    LogX.e(TAG, "HttpQrLogin.login res_code:" + mErrorCode, null);
                }
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    public String getErrorMessage(Context context) {
        String errorMessage;
        // Codes 2 and 3 share the invalid-scan message, and 4 and 5 share the not-admin message. 0
        // and any other code fall through to the generic exception message.
        switch (mErrorCode) {
            case 2:
            case 3:
                errorMessage = context.getString(R.string.qr_login_scan_invalid);
                break;
            case 4:
            case 5:
                errorMessage = context.getString(R.string.qr_login_not_admin);
                break;
            case -1: // 无响应或响应中没有res_code
                errorMessage = context.getString(R.string.qr_login_network_error);
                break;
            default:
                errorMessage = context.getString(R.string.qr_login_exception);
                break;
        }
        return errorMessage;
    }
}
