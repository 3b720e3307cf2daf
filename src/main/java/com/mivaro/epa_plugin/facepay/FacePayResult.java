/*
 * Reads a face-payment server reply. It stores the top-level success, errorCode and errorMessage,
 * keeps the nested respMsg object whole, and takes status and isLock from inside respMsg.
 */
package com.mivaro.epa_plugin.facepay;

import com.mivaro.epa_plugin.net.response.ResponseBean2;

import org.json.JSONException;
import org.json.JSONObject;

public class FacePayResult extends ResponseBean2 {
    /** 是否请求成功 */
    public Boolean  success3;
    /** 错误码 */
    public String errorCode;
    /** 错误信息 */
    public String errorMessage;
    /** 扫脸状态 */
    public String  status;
    /** 是否锁定 */
    public Boolean isLock = false;
    /** 返回消息 */
    public JSONObject respMsg;

    public FacePayResult(JSONObject json) {
        super(json);
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // The reply's success key is stored in success3 and stays null when the key is missing;
        // getBoolean throws JSONException if the value is not a boolean or boolean text.
        if (json.has("success")) {
            this.success3 = json.getBoolean("success");
        }
        if (json.has("errorCode")) {
            this.errorCode = json.getString("errorCode");
        }
        if (json.has("errorMessage")) {
            this.errorMessage = json.getString("errorMessage");
        }
        // status and isLock are read only from inside respMsg, so without it status stays null and
        // isLock keeps its false default.
        if (json.has("respMsg")) {
            this.respMsg = json.getJSONObject("respMsg");

            if (respMsg.has("status")) {
                this.status = respMsg.getString("status");
            }

            if (respMsg.has("isLock")) {
                this.isLock = respMsg.getBoolean("isLock");
            }
        }
    }


    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getStatus() {
        return this.status;
    }

    public Boolean getLocked() {
        return this.isLock;
    }

    /**
     * A missing success key (null) counts as not successful here, while getSuccess3 returns the
     * raw, possibly null, value.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(success3);
    }

    public Boolean getSuccess3() {
        return this.success3;
    }
}
