/*
 * Base for response beans that fill their fields from a JSONObject through the subclass's
 * setProperties.
 */
package com.mivaro.mobile.epa.redpacket.webview.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本的Model（没有错误判断）
 *
 */
public abstract class BasicModel {
    /** 错误业务码 */
    public String mCode;

    /** 错误提示信息 */
    public String mErrorMsg;

    public boolean isSuccess = true;

    public BasicModel() {
    }

    public BasicModel(JSONObject jsonObject) {
        try {

            // A JSONException is only logged, leaving fields set before the failure; subclass
            // field initializers run after this call returns and overwrite any such field set
            // here.
            setProperties(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(BasicModel.class, e);
        }
    }

    /**
     * From JSONObject To Bean
     *
     * @param jsonObject
     * @throws JSONException
     */
    public abstract void setProperties(JSONObject jsonObject) throws JSONException;
}
