/*
 * Parses a JSON reply into four public string fields. The constructor calls parse and logs any
 * JSONException instead of throwing it, so a null source leaves every field null.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取银行的状态相关信息
 */
public class BankStatusResponse implements Serializable {
    public String responseCode;       //返回码
    public String responseMsg;        //返回信息
    public String bankShowStatus;   //银行展示状态
    public String bankProtocolStatus;   //银行协议状态


    public BankStatusResponse(JSONObject src) {
        try {
            parse(src);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public final void parse(JSONObject src) throws JSONException {
        if (src == null) {
            return;
        }

        responseCode = src.optString("responseCode");
        responseMsg = src.optString("responseMsg");
        // The JSON keys carry an sn prefix that the field names drop. optString gives an empty
        // string when a key is absent.
        bankShowStatus = src.optString("snBankShowStatus");
        bankProtocolStatus = src.optString("snBankProtocolStatus");
    }
}
