package com.mivaro.mobile.epa.exchangerandomnum.model;

import org.json.JSONObject;

/**
 * An account reply: the account sits under "accountInfo", or is the reply itself when that key is
 * absent.
 */
public class AccountResponse {
    public AccountInfo accountInfo;

    public AccountResponse(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject info = json.optJSONObject("accountInfo");
        accountInfo = new AccountInfo(info != null ? info : json);
    }
}
