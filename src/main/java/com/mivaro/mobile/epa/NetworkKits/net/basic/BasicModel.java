package com.mivaro.mobile.epa.NetworkKits.net.basic;

import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各 Model 的基类
 * 提供公共的服务器返回错误信息内容
 */
public abstract class BasicModel {
    public boolean isSuccess = true;

    public String mCode;

    public String mErrorMsg;

    public BasicModel() {

    }

    public String getStringOrEmpty(JSONObject object, String name) throws JSONException {
        // Absent keys yield "" instead of the JSONException that getString throws.
        return object.has(name)? object.getString(name):"";
    }

    /**
     * Runs the subclass setProperties before the subclass constructor body; a JSONException is
     * logged and clears isSuccess, so fields may be partly set.
     */
    public BasicModel(JSONObject jsonbject){
        try {
            setProperties(jsonbject);
        } catch (JSONException e) {
            LogUtils.e(BasicModel.class,e);
            isSuccess = false;
        }
    }
    public abstract void setProperties(JSONObject jsonObject) throws JSONException;
}
