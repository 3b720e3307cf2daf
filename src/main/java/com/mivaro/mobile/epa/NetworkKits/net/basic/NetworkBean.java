/*
 * Holds a server response as a JSONObject result plus its responseCode and responseMsg strings,
 * and decrypts the payload first when the response carries the encryptFalg key. Both parsing
 * constructors call setProperties, which decrypts responseContent with the default PBE routine or,
 * when an encryption type was given, with SNFEncryptProxy.symmetricDecrypt. The constructors log
 * and swallow failures, so callers get a partly filled bean rather than an exception. The getters
 * turn empty codes and messages into "".
 */
package com.mivaro.mobile.epa.NetworkKits.net.basic;

import android.text.TextUtils;

import com.mivaro.epa.encryptmanager.proxy.SNFEncryptProxy;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回消息
 * Model 的基类
 * 提供公共的服务器返回错误信息内容
 */
public class NetworkBean {

    public String responseCode;
    public String responseMsg;
    /**
     * Null after a JSONObject constructor when the input is null, or when the flag is present but
     * responseContent is empty; only the no-argument constructor guarantees an empty object.
     */
    public JSONObject result;
    public String encryptType;

    /**
     * 设置JSONObject类型的数据
     *
     * @param jsonObjectData
     */
    private void setProperties(JSONObject jsonObjectData) throws JSONException {
        if (jsonObjectData != null && jsonObjectData.has("encryptFalg")) {
            try {
                String encryptedData = jsonObjectData.optString("responseContent");
                if (!TextUtils.isEmpty(encryptedData)) {
                    String originalData;
                    if (StringUtil.isEmptyOrNull(encryptType)) {
                        originalData = EpaEncrypt.pbeDecrypt(encryptedData);
                    } else {
                        originalData = SNFEncryptProxy.symmetricDecrypt(encryptedData, encryptType);
                        LogUtils.i("NetworkBean", "mEncryptType:" + encryptType);
                    }
                    result = new JSONObject(originalData);
                }
            } catch (Exception e) {
                // On a decrypt or parse failure, result falls back to the raw envelope, but the
                // rethrow skips the code and message extraction below, so both stay null.
                result = jsonObjectData;
                LogUtils.logException(e);
                throw new JSONException(e.getMessage());
            }
        } else {
            result = jsonObjectData;
        }
        if (result != null) {
            // optString yields "" for a missing key, so these fields are non-null whenever result
            // is.
            responseCode = result.optString("responseCode");
            responseMsg = result.optString("responseMsg");
        }
    }

    public String getEncryptType() {
        if (StringUtil.isEmptyOrNull(encryptType)) {
            return "";
        }
        return encryptType;
    }

    public String getResponseCode() {
        if (TextUtils.isEmpty(responseCode)) {
            return "";
        }
        return responseCode;
    }

    public String getResponseMsg() {
        if (TextUtils.isEmpty(responseMsg)) {
            return "";
        }
        return responseMsg;
    }

    public JSONObject getResult() {
        return result;
    }

    public NetworkBean() {
        result = new JSONObject();
    }


    public NetworkBean(JSONObject jsonbject) {
        super();
        try {
            setProperties(jsonbject);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public NetworkBean(JSONObject jsonbject, String type) {
        super();
        // encryptType must be set before setProperties runs, because it picks the decryption
        // routine; an empty type keeps the default PBE path.
        if (!StringUtil.isEmptyOrNull(type)) {
            encryptType = type;
        }
        try {
            setProperties(jsonbject);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

}
