/*
 * Parses a cashier server response into status fields, a decrypted payload and help details from
 * an optional description object. json2Bean keeps the raw response in originalJson and reads the
 * status fields. It then symmetrically decrypts responseData and/or data into jsonObject. When the
 * response carries a signature, the signature is checked over the sorted raw parameters before
 * anything is decrypted. A failed check, or a missing signature that the payload's config
 * requires, replaces responseCode and responseMsg with a local error code, and callers read all
 * results through the getters after json2Bean returns.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CashierBean extends ModelBean {

    private static final String TAG = "CashierBean";

    private VolleyError error;

    private Object data;

    private Object responseData;

    private String errorCode;

    private String message;

    private String responseCode;

    private String responseMsg;

    private boolean success;

    /**
     * Raw response as received, before decryption; both signature paths sort and verify this
     * object, so it has to be assigned before any verification runs.
     */
    private JSONObject originalJson;// 未解密的data

    /**
     * Decrypted payload; json2Bean resets it to an empty object whenever responseData or data is
     * present, so no previous payload survives in that case.
     */
    private JSONObject jsonObject;

    /**
     * Cipher type handed to SdkEncrypt.symDecrypt; json2Bean reads it from the same response
     * before decrypting.
     */
    private String symmetryDecryptType;

    private String errorHelpLink;

    private boolean loginButtonSwitch;//登录按钮开关

    private String smsValidateType;

    /**
     * Never null after json2Bean: either the response's description object or an empty one.
     */
    private JSONObject description;

    private String businessId;


    public CashierBean() {
        super();
    }

    /**
     * True only for a non-empty signature, so an empty-string signature is handled exactly like an
     * unsigned response.
     */
    private boolean hasSignature(JSONObject jsonObject) {
        boolean result = false;
        String signature = JsonUtils.getString(jsonObject, "signature");
        if (!TextUtils.isEmpty(signature)) {
            result = true;
        }
        return result;
    }

    /**
     * Used when there is no payload to decrypt: an unsigned response passes untouched, while a
     * signed one that fails verification over the sorted raw parameters has its parsed
     * responseCode and responseMsg replaced with N112.
     */
    private void executeErrorSignScene(JSONObject jsonObject) {
        if (hasSignature(jsonObject)) {
            //返回值签名
            String signature = JsonUtils.getString(jsonObject, "signature");
            FunctionUtils functionUtils = new FunctionUtils();
            String parmsMap = functionUtils.sortResponseParam(originalJson);
            boolean bFlag = functionUtils.verifySign(parmsMap, signature);
            if (!bFlag) {
                //验签失败
                setResponseCode("N112");
                setResponseMsg("服务器繁忙，请重试(N112)");
            }
        }
    }

    public Object getData() {
        return data;
    }

    public VolleyError getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorHelpLink() {
        return errorHelpLink;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getOriginalJson() {
        return originalJson;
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

    public String getSmsValidateType() {
        return smsValidateType;
    }

    public String getSymmetryDecryptType() {
        return symmetryDecryptType;
    }

    public boolean isLoginButtonSwitch() {
        return loginButtonSwitch;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void json2Bean(JSONObject params) throws JSONException {

        // Stored first because both signature checks below verify against originalJson.
        originalJson = params;

        if (params.has("errorCode")) {
            this.errorCode = JsonUtils.getString(params, "errorCode");
        }
        if (params.has("message")) {
            String errorMessage = JsonUtils.getString(params, "message");
            errorMessage = FunctionUtils.removeHtml(errorMessage);//去除message中的html标签
            this.message = errorMessage;
        }
        // Fields whose keys are absent keep their previous values, so success stays false on a
        // freshly built bean.
        if (params.has("success")) {
            this.success = JsonUtils.getBoolean(params, "success");
        }
        if (params.has("responseCode")) {
            this.responseCode = JsonUtils.getString(params, "responseCode");
        }
        // symmetryDecryptType has to be read before the decryption below, which passes it to
        // symDecrypt.
        if (params.has("symmetryDecryptType")) {
            this.symmetryDecryptType = JsonUtils.getString(params, "symmetryDecryptType");
        }
        if (params.has("responseMsg")) {
            String responseMessage = JsonUtils.getString(params, "responseMsg");
            responseMessage = FunctionUtils.removeHtml(responseMessage);//去除responseMsg中的html标签
            this.responseMsg = responseMessage;
        }

        // Entered when either payload key exists, even if its value is JSON null.
        if (params.has("responseData") || params.has("data")) {
            String originalData = "";
            jsonObject = new JSONObject();
            // org.json's isNull is also true for a missing key, so one null key plus one absent
            // key counts as no payload, and only the signature check runs.
            if (params.isNull("responseData") && params.isNull("data")) {
                executeErrorSignScene(params);
            } else {
                try {
                    // Unsigned response: decrypt without verification, then check whether the
                    // payload's config demanded a signature.
                    if (!hasSignature(params)) {
                        // responseData
                        originalData = JsonUtils.getString(params, "responseData");
                        if (!TextUtils.isEmpty(originalData)) {
                            originalData = SdkEncrypt.symDecrypt(originalData, 0, symmetryDecryptType);
                            LogUtils.d(TAG, "responseData1: " + originalData);
                            jsonObject = new JSONObject(originalData);
                        }
                        // data
                        originalData = JsonUtils.getString(params, "data");
                        // When both keys hold data, this result replaces the decrypted
                        // responseData, so data wins.
                        if (!TextUtils.isEmpty(originalData)) {
                            originalData = SdkEncrypt.symDecrypt(originalData, 0, symmetryDecryptType);
                            LogUtils.d(TAG, "originalData1: " + originalData);
                            jsonObject = new JSONObject(originalData);
                        }

                        // 配置切换校验
                        String signatureConfig = JsonUtils.getString(jsonObject, "signatureConfig");
                        // jsonObject is the decrypted payload here, or the empty object if both
                        // strings were empty, in which case signatureConfig is absent and no error
                        // is set.
                        LogUtils.d(TAG, "signatureConfig1: " + signatureConfig);
                        // A value of "1" means a signed response was expected; because this one
                        // had none, N113 replaces the server's code and message while jsonObject
                        // keeps the decrypted content.
                        if ("1".equals(signatureConfig)) {
                            // 配置成1，无返回值签名，报错
                            setResponseCode("N113");
                            setResponseMsg("服务器繁忙，请重试(N113)");
                        }

                    } else {

                        // 返回值签名
                        String signature = JsonUtils.getString(params, "signature");
                        FunctionUtils functionUtils = new FunctionUtils();
                        String parmsMap = functionUtils.sortResponseParam(originalJson);
                        boolean bFlag = functionUtils.verifySign(parmsMap, signature);
                        // Only a passing signature leads to decryption; on failure jsonObject
                        // stays the empty object and N112 overrides the code and message.
                        if (bFlag) {
                            //验签通过
                            // responseData
                            originalData = JsonUtils.getString(params, "responseData");
                            if (!TextUtils.isEmpty(originalData)) {
                                originalData = SdkEncrypt.symDecrypt(originalData, 0, symmetryDecryptType);
                                LogUtils.d(TAG, "responseData2: " + originalData);
                                jsonObject = new JSONObject(originalData);
                            }
                            // data
                            originalData = JsonUtils.getString(params, "data");
                            if (!TextUtils.isEmpty(originalData)) {
                                originalData = SdkEncrypt.symDecrypt(originalData, 0, symmetryDecryptType);
                                LogUtils.d(TAG, "originalData2: " + originalData);
                                jsonObject = new JSONObject(originalData);
                            }

                        } else {
                            //验签失败
                            setResponseCode("N112");
                            setResponseMsg("服务器繁忙，请重试(N112)");
                        }
                    }

                } catch (JSONException e) {
                    // A malformed decrypted payload is logged and rethrown as a new JSONException
                    // carrying only the original message, so json2Bean stops here and the
                    // description block below is never parsed.
                    LogUtils.e(TAG, "json error");
                    throw new JSONException(e.getMessage());
                }
            }

        } else {
            // Neither payload key is present, so only a signed response gets verified.
            executeErrorSignScene(params);
        }

        // A null description is handled the same way as an absent one.
        if (params.has("description") && !params.isNull("description")) {
            description = params.getJSONObject("description");
            // Each help field is optional, but getString and getBoolean throw JSONException on a
            // value they cannot convert, which aborts json2Bean.
            if (description.has("helpLink")) {
                errorHelpLink = description.getString("helpLink");
            }
            if (description.has("loginButtonSwitch")) {
                loginButtonSwitch = description.getBoolean("loginButtonSwitch");
            }
            if (description.has("smsValidateType")) {
                smsValidateType = description.getString("smsValidateType");
            }
            if (description.has("businessId")) {
                businessId = description.getString("businessId");
            }
        } else {
            // Reset to an empty object so description is never null after parsing.
            description = new JSONObject();
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * json2Bean also calls this to write the local N112 and N113 error codes over the server's.
     */
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setSmsValidateType(String smsValidateType) {
        this.smsValidateType = smsValidateType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSymmetryDecryptType(String symmetryDecryptType) {
        this.symmetryDecryptType = symmetryDecryptType;
    }

    public CashierBean(JSONObject params) throws JSONException {
        super(params);
    }


}
