/*
 * Parses the response to a check made before withdrawing: the response code and message, the
 * password type, the validation ids and whether an SMS agreement must be signed.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import org.json.JSONObject;

public class CheckBeforeWithdrawBean {

    public boolean isNeedSms = false;// 是否需要签署短信协议： 1-是， 0-否；
    public String responseCode;
    public String responseMsg; //响应信息
    public String pwdType;     //老支付密码类型 ，1 简单密码 2 复杂密码
    public String consumeValidateId;//校验密码接口验证id
    public String consumeNo; //验证身份的consumeNo

    public void analyzerJson(JSONObject alertMsg) {
        // With null input every field keeps its default, and isNeedSms stays false.
        if (null == alertMsg) {
            return;
        }
        responseCode = alertMsg.optString("responseCode");
        responseMsg = alertMsg.optString("responseMsg");
        pwdType = alertMsg.optString("pwdType");
        consumeValidateId = alertMsg.optString("consumeValidateId");
        consumeNo = alertMsg.optString("consumeNo");

        // The flag comes from the key "isNeedSmg"; only the exact string "1" gives true, and a
        // missing key (optString gives "") or any other value gives false.
        if ("1".equals(alertMsg.optString("isNeedSmg"))) {
            isNeedSms = true;
        } else {
            isNeedSms = false;
        }
    }
}
