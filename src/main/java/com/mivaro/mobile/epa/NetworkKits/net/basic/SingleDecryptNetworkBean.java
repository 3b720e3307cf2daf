package com.mivaro.mobile.epa.NetworkKits.net.basic;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONObject;

/**
 * A reply whose "responseContent" is encrypted with a key of this exchange (when the reply is
 * marked "encryptFalg"); the decrypted JSON is the result. A reply without the mark is its own
 * result. responseCode and responseMsg are read from the result.
 */
public class SingleDecryptNetworkBean {
    public String responseCode;
    public String responseMsg;
    public JSONObject result;

    /** An empty bean, for a reply that is made up locally (its fields are set afterwards). */
    public SingleDecryptNetworkBean() {
    }

    public SingleDecryptNetworkBean(JSONObject jsonObject, String key) {
        if (jsonObject != null && jsonObject.has("encryptFalg")) {
            String encrypted = jsonObject.optString("responseContent");
            if (!TextUtils.isEmpty(encrypted)) {
                try {
                    result = new JSONObject(EpaEncrypt.decrypt(key, encrypted));
                } catch (Exception e) {
                    LogUtils.logException(e);
                    result = jsonObject;
                }
            }
        } else {
            result = jsonObject;
        }
        if (result != null) {
            responseCode = result.optString("responseCode");
            responseMsg = result.optString("responseMsg");
        }
    }

    /** The decrypted reply. */
    public JSONObject getResult() {
        return result;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
