/*
 * Copies scene, action and payPwdValidateId from a reply into a fresh params object. It puts an
 * empty string for each absent key, so callers always find all three.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付密码验证所需的参数
 * 
 */
public class PayPwdValidateParams extends BaseResponse {

    public final String sceneKey = "scene";
    
    public final String actionKey = "action";
    
    public final String payPwdValidateIdKey = "payPwdValidateId";
    
    public JSONObject params;
    
    public PayPwdValidateParams(JSONObject src) {
        super(src);
    }

    /**
     * Unlike the base parse, this never reads code or message, so responseCode and responseMsg
     * stay null. A null source is treated as an empty object. The key fields are compile-time
     * constants, so they already hold their values here even though parse runs from the superclass
     * constructor.
     */
    @Override
    public void parse(JSONObject src) throws JSONException {
        params = new JSONObject();
        if (src == null) {
            src = new JSONObject();
        }
        if (src.has(sceneKey)) {
            params.put(sceneKey, src.getString(sceneKey));
        } else {
            params.put(sceneKey, "");
        }
        if (src.has(actionKey)) {
            params.put(actionKey, src.getString(actionKey));
        } else {
            params.put(actionKey, "");
        }
        if (src.has(payPwdValidateIdKey)) {
            params.put(payPwdValidateIdKey, src.getString(payPwdValidateIdKey));
        } else {
            params.put(payPwdValidateIdKey, "");
        }
    }
}
