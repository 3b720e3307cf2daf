/*
 * Parses a server response JSON into flat string fields for error code, message, success flag,
 * paging and result, and decrypts the body first when the response carries the encryptFalg key.
 * The JSONObject constructor hands the object to BasicModel, which calls setProperties. Any parse
 * or decrypt failure reaches BasicModel as a JSONException, which leaves isSuccess false and keeps
 * whatever fields were already set. Several alternative key names feed the same field, and keys
 * are checked in a fixed order, so the last key present wins. The getters and setters read and
 * write the public fields directly with no conversion.
 */
package com.mivaro.mobile.epa.NetworkKits.net.basic;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各Model 的基类
 * 提供公共的服务器返回错误信息内容
 */
@Deprecated
public class EPABean extends BasicModel {

    /**
     * Filled from errorCode, then overwritten by error, then by code; the last of these keys
     * present wins.
     */
    public String errorCode;

    public String state;

    /**
     * Filled from errorMessage, errorMsg, errMsg, desc and ResponseMsg in that order, and the last
     * key present wins, so {"errorMsg":"a","desc":"b"} leaves "b".
     */
    public String errorMessage;

    /**
     * Server success flag as a string, separate from the inherited boolean isSuccess, which only
     * reports whether parsing succeeded; a boolean success key maps to "T" or "F".
     */
    public String successFlag;

    public String errorDesc;

    public String responseCode;
    /**
     * Only the lowercase responseMsg key fills this; ResponseMsg goes to errorMessage instead.
     */
    public String responseMsg;
    public String result;
    public String totalNum;
    public String modelId;
    public int totalPages;
    public String totalCount;
    public Object data;
    public JSONObject jsonObjectData;

    /**
     * Leaves every field unset: the strings are null and totalPages is 0.
     */
    public EPABean() {
        super();
    }

    public Object getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the server's string flag, not the inherited parse-status boolean.
     */
    public String getIsSuccess() {
        return successFlag;
    }

    public JSONObject getJSONObjectData() {
        return jsonObjectData;
    }

    public String getModelId() {
        return modelId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getResult() {
        return result;
    }

    public String getState() {
        return state;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * 设置response的Data部分
     *
     * @param data
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 设置错误代码
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置错误描述
     *
     * @param errorDesc
     */
    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    /**
     * 设置错误信息
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 设置是否成功
     */
    public void setIsSuccess(String successFlag) {
        this.successFlag = successFlag;
    }

    /**
     * 设置JSONObject类型的数据
     *
     * @param jsonObjectData
     */
    public void setJSONObjectData(JSONObject jsonObjectData) {
        this.jsonObjectData = jsonObjectData;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    @Override
    public void setProperties(JSONObject jsonObject) throws JSONException {
        // When the flag key is present its value is not inspected; the real payload is the
        // responseContent string, decrypted through the one-argument EpaEncrypt.pbeDecrypt and
        // parsed as JSON.
        if (jsonObject.has("encryptFalg")) {
            try {
                String encryptedData = jsonObject.getString("responseContent");
                if (!TextUtils.isEmpty(encryptedData)) {
                    String originalData = EpaEncrypt.pbeDecrypt(encryptedData);
                    this.jsonObjectData = new JSONObject(originalData);
                } else {
                    throw new JSONException("responseContent is empty");
                }
            } catch (Exception e) {
                // Any failure here, including an empty body, a decrypt error or malformed
                // decrypted text, becomes a JSONException that the BasicModel constructor catches,
                // leaving every field unset and isSuccess false.
                throw new JSONException(e.getMessage());
            }

        } else {
            // Unencrypted responses are read in place, so the stored object is the caller's own
            // instance.
            this.jsonObjectData = jsonObject;
        }
        setJSONObjectData(jsonObjectData);
        // From here every key is read from the decrypted payload when one was decrypted, never
        // from the outer envelope.
        if (this.jsonObjectData.has("errorCode")) {
            errorCode = this.jsonObjectData.getString("errorCode");
        }

        if (this.jsonObjectData.has("state")) {
            state = this.jsonObjectData.getString("state");
        }

        if (this.jsonObjectData.has("errorMessage")) {
            errorMessage = this.jsonObjectData.getString("errorMessage");
        }

        if (this.jsonObjectData.has("errorMsg")) {
            errorMessage = this.jsonObjectData.getString("errorMsg");
        }

        if (this.jsonObjectData.has("errMsg")) {
            errorMessage = this.jsonObjectData.getString("errMsg");
        }

        if (this.jsonObjectData.has("isSuccess")) {
            successFlag = this.jsonObjectData.getString("isSuccess");
        }

        if (this.jsonObjectData.has("is_success")) {
            successFlag = this.jsonObjectData.getString("is_success");
        }

        // Checked after isSuccess and is_success, so it overrides them; getBoolean accepts a JSON
        // boolean or the strings true/false, and any other value throws and stops the remaining
        // keys from being read.
        if (this.jsonObjectData.has("success")) {
            if (this.jsonObjectData.getBoolean("success")) {
                successFlag = "T";
            } else {
                successFlag = "F";
            }
        }

        if (this.jsonObjectData.has("errorDesc")) {
            errorDesc = this.jsonObjectData.getString("errorDesc");
        }

        if (this.jsonObjectData.has("result")) {
            result = this.jsonObjectData.getString("result");
        }

        if (this.jsonObjectData.has("totalNum")) {
            totalNum = this.jsonObjectData.getString("totalNum");
        }

        if (this.jsonObjectData.has("modelId")) {
            modelId = this.jsonObjectData.getString("modelId");
        }

        // getInt also accepts a numeric string; a non-numeric value throws and aborts the rest of
        // parsing.
        if (this.jsonObjectData.has("totalPages")) {
            totalPages = this.jsonObjectData.getInt("totalPages");
        }

        if (this.jsonObjectData.has("totalCount")) {
            totalCount = this.jsonObjectData.getString("totalCount");
        }

        if (this.jsonObjectData.has("error")) {
            errorCode = this.jsonObjectData.getString("error");
        }

        // Read after errorCode and error, so code wins when several are present.
        if (this.jsonObjectData.has("code")) {
            errorCode = this.jsonObjectData.getString("code");
        }

        if (this.jsonObjectData.has("desc")) {
            errorMessage = this.jsonObjectData.getString("desc");
        }

        if (this.jsonObjectData.has("ResponseCode")) {
            responseCode = this.jsonObjectData.getString("ResponseCode");
        }

        // Writes errorMessage, not responseMsg, and overrides desc and the earlier message keys.
        if (jsonObjectData.has("ResponseMsg")) {
            errorMessage = this.jsonObjectData.getString("ResponseMsg");
        }

        // Lowercase responseCode is read after ResponseCode and takes precedence if both are
        // present.
        if (this.jsonObjectData.has("responseCode")) {
            responseCode = this.jsonObjectData.getString("responseCode");
        }

        if (jsonObjectData.has("responseMsg")) {
            responseMsg = this.jsonObjectData.getString("responseMsg");
        }

    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public EPABean(JSONObject jsonObject) {
        super(jsonObject);
    }
}
