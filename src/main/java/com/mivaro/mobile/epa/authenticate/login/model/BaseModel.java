/*
 * Holds the common fields of a login-service JSON reply and derives success and risk flags from
 * them. Subclasses override setProperties, call super first, then read their own keys. The JSON
 * constructor calls setProperties, so each subclass override runs before that subclass's
 * constructor body.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import android.text.TextUtils;

import com.mivaro.mobile.epa.authenticate.login.utils.JsonUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONObject;

public class BaseModel {

    public String responseCode;
    public String responseMsg;

    public String smsLoginTicket;
    public String maskBindPhone;
    public String idCardLoginTicket;

    public String getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMsg() {
        return this.responseMsg;
    }

    /**
     * True when either login ticket is non-null and non-empty; maskBindPhone plays no part.
     */
    public boolean hasRisk() {
        return !TextUtils.isEmpty(smsLoginTicket) || !TextUtils.isEmpty(idCardLoginTicket);
    }

    public boolean isSuccess() {
        // Exact string match, so a null or differently padded code gives false.
        return "0000".equals(this.responseCode);
    }

    public void setProperties(JSONObject object) throws Exception {
        this.responseCode = JsonUtils.getString(object, "responseCode");
        this.responseMsg = JsonUtils.getString(object, "responseMsg");
        this.smsLoginTicket = JsonUtils.getString(object, "smsLoginTicket");
        this.maskBindPhone = JsonUtils.getString(object, "maskBindPhone");
        this.idCardLoginTicket = JsonUtils.getString(object, "idCardLoginTicket");
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /**
     * Any exception while parsing is logged and swallowed, so a caller may get a model whose
     * fields read before the failure are set and the rest stay null.
     */
    public BaseModel(JSONObject object) {
        try {
            setProperties(object);
        } catch (Exception e) {
            LogUtils.e(BaseModel.class, e);
        }
    }

    public BaseModel() {
    }
}
