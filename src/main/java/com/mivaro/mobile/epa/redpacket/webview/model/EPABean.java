/*
 * Parses a server JSON response into flat public fields, decrypting it first when the response
 * carries an "encryptFalg" key. setProperties, usually run through the BasicModel constructor,
 * picks either the decrypted "responseContent" or the object itself as jsonObjectData and copies
 * known keys into fields. Several keys map to one field, and later checks overwrite earlier ones,
 * so the order of the checks decides which key wins. The getters and setters only read and write
 * those fields.
 */
package com.mivaro.mobile.epa.redpacket.webview.model;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:处理返回json串 <br>
 */
public class EPABean extends BasicModel {
    public String errorCode;

    public String errorDesc;

    public String errorMessage;

    public String successFlag;

    public String result;

    public String totalNum;

    public String modelId;

    public int totalPages;

    public String totalCount;

    public String state;

    public String responseCode;

    public String responseMsg;

    /**
     * Not set by setProperties; callers mark it through setIsCacheData.
     */
    public boolean cacheData = false;

    /**
     * Holds the decrypted payload or the original object, whichever setProperties chose.
     */
    public JSONObject jsonObjectData;

    /**
     * Not filled from JSON; callers attach their own parsed result through setData.
     */
    public Object data;

    public EPABean() {
    }

    public EPABean(JSONObject jsonObject) {
        super(jsonObject);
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
     * Returns the string successFlag ("T"/"F" when a boolean "success" key was present), not
     * BasicModel's boolean isSuccess.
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

    public boolean isCacheData() {
        return cacheData;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }


    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }



    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIsCacheData(boolean cacheData) {
        this.cacheData = cacheData;
    }

    public void setIsSuccess(String successFlag) {
        this.successFlag = successFlag;
    }

    public void setJSONObjectData(JSONObject jsonObjectData) {
        this.jsonObjectData = jsonObjectData;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    @Override
    public void setProperties(JSONObject jsonObject) throws JSONException {
        // Only the key's presence matters, not its value; an empty "responseContent", a decryption
        // failure or invalid decrypted JSON all surface as JSONException carrying the cause's
        // message.
        if (jsonObject.has("encryptFalg")) {
            try {
                String responseContentStr = jsonObject.getString("responseContent");

                if (!TextUtils.isEmpty(responseContentStr)) {
                    responseContentStr = EpaEncrypt.pbeDecrypt(responseContentStr);

                    jsonObjectData = new JSONObject(responseContentStr);
                } else {
                    throw new JSONException("responseContent is empty");
                }

            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
        } else {
            jsonObjectData = jsonObject;
        }

        setJSONObjectData(jsonObjectData);
        if (jsonObjectData.has("errorCode")) {
            errorCode = jsonObjectData.getString("errorCode");
        }
        if (jsonObjectData.has("state")) {
            state = jsonObjectData.getString("state");
        }
        // errorMessage precedence rises in check order: errorMessage, errorMsg, errMsg, then
        // "desc" and "ResponseMsg" further down, so {"errMsg":"a","desc":"b"} leaves "b".
        if (jsonObjectData.has("errorMessage")) {
            errorMessage = jsonObjectData.getString("errorMessage");
        }
        if (jsonObjectData.has("errorMsg")) {
            errorMessage = jsonObjectData.getString("errorMsg");
        }
        if (jsonObjectData.has("errMsg")) {
            errorMessage = jsonObjectData.getString("errMsg");
        }
        // successFlag precedence: isSuccess, then is_success, then a boolean success, which ends
        // as "T" or "F".
        if (jsonObjectData.has("isSuccess")) {
            successFlag = jsonObjectData.getString("isSuccess");
        }
        if (jsonObjectData.has("is_success")) {
            successFlag = jsonObjectData.getString("is_success");
        }
        if (jsonObjectData.has("success")) {
            // getBoolean accepts true/false or their string forms; any other value throws
            // JSONException and stops parsing of the remaining keys.
            if (jsonObjectData.getBoolean("success")) {
                successFlag = "T";
            } else {
                successFlag = "F";
            }
        }
        if (jsonObjectData.has("errorDesc")) {
            errorDesc = jsonObjectData.getString("errorDesc");
        }
        if (jsonObjectData.has("result")) {
            result = jsonObjectData.getString("result");
        }
        if (jsonObjectData.has("totalNum")) {
            totalNum = jsonObjectData.getString("totalNum");
        }
        if (jsonObjectData.has("modelId")) {
            modelId = jsonObjectData.getString("modelId");
        }
        if (jsonObjectData.has("totalPages")) {
            // getInt throws JSONException for a non-numeric value, so later keys such as
            // totalCount stay unset.
            totalPages = jsonObjectData.getInt("totalPages");
        }
        if (jsonObjectData.has("totalCount")) {
            totalCount = jsonObjectData.getString("totalCount");
        }

        // errorCode precedence: "errorCode" above, then "error", then "code";
        // {"errorCode":"E1","code":"C2"} ends with "C2".
        if (jsonObjectData.has("error")) {// 错误时用error和desc
            errorCode = jsonObjectData.getString("error");
        }
        if (jsonObjectData.has("code")) {
            errorCode = jsonObjectData.getString("code");
        }
        if (jsonObjectData.has("desc")) {
            errorMessage = jsonObjectData.getString("desc");
        }

        // Both spellings fill responseCode, the lower-case key winning when both are present;
        // "ResponseMsg" fills errorMessage instead of responseMsg.
        if (jsonObjectData.has("ResponseCode")) {
            responseCode = jsonObjectData.getString("ResponseCode");
        }
        if (jsonObjectData.has("ResponseMsg")) {
            errorMessage = jsonObjectData.getString("ResponseMsg");
        }

        if (jsonObjectData.has("responseCode")) {
            responseCode = jsonObjectData.getString("responseCode");
        }
        if (jsonObjectData.has("responseMsg")) {
            responseMsg = jsonObjectData.getString("responseMsg");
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

}
