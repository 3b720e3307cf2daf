/*
 * Holds one switch entry parsed from JSON for the SwitchDate interface, following the same field
 * rules as ModuleSwitchBean. Long field names are read first, and then the short keys k, d and s
 * override the key, description and status. Only moduleKey has a setter, so the other fields
 * change only through parse or direct field access.
 */
package com.mivaro.mobile.epa.switchmodule.model;

import com.mivaro.mobile.epa.switchmodule.connector.SwitchDate;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchBean implements SwitchDate {

    // 模块状态
    public String moduleStatus;
    // 模块描述 消息中的 模块描述
    public String moduleDesc;
    // 模块url
    public String moduleURL;
    // 模块data
    public String moduleData;
    //模块标记  开关标记模块
    public String moduleKey;

    /**
     * A null object leaves every field null. The catch does nothing, so a JSONException keeps only
     * the fields assigned before it.
     */
    public SwitchBean(JSONObject object) {
        try {
            /*解析JSONOBJECT对象*/
            parse(object);
        } catch (JSONException e) {

        }
    }

    @Override
    public String getModuleData() {
        return moduleData;
    }

    @Override
    public String getModuleDesc() {
        return moduleDesc;
    }

    @Override
    public String getModuleKey() {
        return moduleKey;
    }

    @Override
    public String getModuleStatus() {
        return moduleStatus;
    }

    @Override
    public String getModuleURL() {
        return moduleURL;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    /**
     * This is public, so a caller can parse another object into the same instance. Absent long
     * keys reset their fields to empty strings, while absent short keys leave the previous values
     * in place.
     */
    public final void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        this.moduleStatus = jsonObject.optString("moduleStatus");
        this.moduleDesc = jsonObject.optString("moduleDesc");
        this.moduleURL = jsonObject.optString("moduleUrl");
        this.moduleData = jsonObject.optString("moduleData");

        if (jsonObject.has("k")) {
            moduleKey = jsonObject.getString("k");
        }
        if (jsonObject.has("d")) {
            moduleDesc = jsonObject.getString("d");
        }
        // Example: s = "0" gives close and "1" gives open; other values pass through unchanged,
        // and in every case s overrides the moduleStatus read above.
        if (jsonObject.has("s")) {
            String status = jsonObject.getString("s");
            if ("0".equals(status)) {
                status = "close";
            } else if ("1".equals(status)) {
                status = "open";
            }
            moduleStatus = status;
        }


    }


    @Override
    public String toString() {
        return "SwitchBean{" +
                "moduleStatus='" + moduleStatus + '\'' +
                ", moduleDesc='" + moduleDesc + '\'' +
                ", moduleURL='" + moduleURL + '\'' +
                ", moduleData='" + moduleData + '\'' +
                ", moduleKey='" + moduleKey + '\'' +
                '}';
    }
}
