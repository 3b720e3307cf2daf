/*
 * Holds the parsed reply of the account status query. parseJson first lets ResponseBean2 read its
 * common fields, then copies each known key into a public String field. A key missing from the
 * JSON leaves its field untouched. AccountRequest builds one of these from a response's JSON and
 * attaches it as that response's data.
 */
package com.mivaro.epa_plugin.bankcardmanager.bean;

import com.mivaro.epa_plugin.net.response.ResponseBean2;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoBean2 extends ResponseBean2 {
    public String errorCode;
    public String companyId;
    public String fundCode;
    public String fundName;
    public String imgUrl;
    /**
     * Filled from the JSON key isAccountExit and read through getAccountExitFlag.
     */
    public String accountExitFlag;
    public String successFlag;
    public String productId;
    public String protocolUrl;

    public String getLqbProtocolUrl() {
        return lqbProtocolUrl;
    }

    public String lqbProtocolUrl;
    public String returnCode;
    public String returnMsg;

    public String getAccountExitFlag() {
        return accountExitFlag;
    }

    /**
     * Returns the value of the isSuccess key, so callers that ask the base type for success get
     * this query's own flag.
     */
    @Override
    public String getSuccess() {
        return successFlag;
    }

    public AccountInfoBean2(JSONObject json) {
        super(json);
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        if (json.has("errorCode")) {
            errorCode = json.getString("errorCode");
        }
        if (json.has("companyId")) {
            companyId = json.getString("companyId");
        }
        if (json.has("fundCode")) {
            fundCode = json.getString("fundCode");
        }
        if (json.has("fundName")) {
            fundName = json.getString("fundName");
        }
        if (json.has("imgUrl")) {
            imgUrl = json.getString("imgUrl");
        }
        if (json.has("isAccountExit")) {
            accountExitFlag = json.getString("isAccountExit");
        }
        if (json.has("isSuccess")) {
            successFlag = json.getString("isSuccess");
        }
        if (json.has("productId")) {
            productId = json.getString("productId");
        }
        if (json.has("protocolUrl")) {
            protocolUrl = json.getString("protocolUrl");
        }
        if (json.has("lqbProtocolUrl")) {
            lqbProtocolUrl = json.getString("lqbProtocolUrl");
        }
        if (json.has("returnCode")) {
            returnCode = json.getString("returnCode");
        }
        if (json.has("returnMsg")) {
            returnMsg = json.getString("returnMsg");
        }
    }
}
