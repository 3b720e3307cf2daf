package com.mivaro.mobile.epa.primaryrealname.net;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The answer of the account authentication: code ("00", "01" or "02") and the verified name and
 * ID number. Missing keys become "".
 */
public class AuthResult implements Serializable {
    public String code;
    public String userName;
    public String idNo;

    public AuthResult(JSONObject src) {
        if (src == null) {
            return;
        }
        code = src.optString("code");
        userName = src.optString("userName");
        idNo = src.optString("idNo");
    }
}
