package com.mivaro.mobile.epa.primaryrealname.net;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The bank's protocol and display status after the quick-pay sign switch ("open" when the bank
 * protocol is open). Missing keys become "".
 */
public class SnBankStatusResponse implements Serializable {
    public String responseCode;
    public String responseMsg;
    public String snBankShowStatus;
    public String snBankProtocolStatus;

    public SnBankStatusResponse(JSONObject src) {
        if (src == null) {
            return;
        }
        responseCode = src.optString("responseCode");
        responseMsg = src.optString("responseMsg");
        snBankShowStatus = src.optString("snBankShowStatus");
        snBankProtocolStatus = src.optString("snBankProtocolStatus");
    }
}
