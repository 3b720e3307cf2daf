/*
 * Parses a plain, unencrypted response: responseCode and responseMsg are copied when present, and
 * the responseData string, if any, is parsed into jsonObject. No signature check or decryption
 * runs, unlike in CashierBean.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GFCashierBean extends ModelBean {

    private static final String TAG = "GFCashierBean";

    private String responseCode;

    private String responseMsg;

    private JSONObject jsonObject;

    /**
     * Filled only through setResponseData; json2Bean never sets it.
     */
    private Object responseData;

    public GFCashierBean() {
        super();
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public Object getResponseData() {
        return responseData;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    @Override
    public void json2Bean(JSONObject params) throws JSONException {
        if (params.has("responseCode")) {
            this.responseCode = JsonUtils.getString(params, "responseCode");
        }
        if (params.has("responseMsg")) {
            this.responseMsg = JsonUtils.getString(params, "responseMsg");
        }

        // Reset on every call so an earlier payload never lingers; an absent, null or empty
        // responseData leaves it as the empty object.
        jsonObject = new JSONObject();
        if (params.has("responseData") && !params.isNull("responseData")) {
            try {
                String originalData = JsonUtils.getString(params, "responseData");
                if (!TextUtils.isEmpty(originalData)) {
                    LogUtils.d(TAG, "originalData: " + originalData);
                    jsonObject = new JSONObject(originalData);
                }
            } catch (JSONException e) {
                // Malformed payload JSON is logged and rethrown with the same message, so the
                // caller sees the parse fail.
                LogUtils.e(TAG, "json error");
                throw new JSONException(e.getMessage());
            }
        }
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public GFCashierBean(JSONObject params) throws JSONException {
        super(params);
    }

}
