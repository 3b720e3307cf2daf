/*
 * Reads the verifyStatus string from a response object and keeps that object; the JSON constructor
 * needs a non-null argument, and the no-argument constructor leaves verifyStatus null.
 */
package com.mivaro.epa_plugin.home.model;

import org.json.JSONObject;

public class HomeEyeModel {
    public final String tag = "HomeEyeModel";
    public JSONObject json = new JSONObject();//原始JSON数据

    /**认证状态*/
    public String verifyStatus ;

    public HomeEyeModel(JSONObject json){
        this.json = json;
        verifyStatus = json.optString("verifyStatus");

    }

    public HomeEyeModel(){

    }
}
