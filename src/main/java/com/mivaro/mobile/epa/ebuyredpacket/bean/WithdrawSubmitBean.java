/*
 * Holds the response code, message and SMS validation id read from a withdraw submit response.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import org.json.JSONObject;

public class WithdrawSubmitBean {

    public String responseCode;
    public String responseMsg; //响应信息
    public String redPacketSmgValidateId; //提交接口返回的 验证短信id

    public void analyzerJson(JSONObject alertMsg)  {

        if (null == alertMsg) {
            // With null input all three fields stay null; otherwise missing keys become empty
            // strings.
            return;
        }
        responseCode = alertMsg.optString("responseCode");
        responseMsg = alertMsg.optString("responseMsg");
        redPacketSmgValidateId = alertMsg.optString("redPacketSmgValidateId");
    }
}
