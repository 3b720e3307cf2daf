/*
 * Wraps a server JSON object and the bindStatus read from it.
 */
package com.mivaro.epa_plugin.account.model;

import org.json.JSONObject;

/**
 * 实体类
 *
 */
public class HomeEyeModel {
    public final String tag = "HomeEyeModel";
    public String bindStatus;// 绑定状态
    public JSONObject json = new JSONObject();

    public HomeEyeModel(JSONObject json) {
        this.json = json;
        // optString gives an empty string when bindStatus is missing.
        bindStatus = json.optString("bindStatus");
    }

    public HomeEyeModel() {
    }
}
