/*
 * Parses a conference update signal, reading the sender and the attendee array. The action
 * constants only name the keys and values used with this signal; the constructor does not read the
 * action.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新会议的命令码
 */
public class UpdateConfInfo {

    public static final String ACTION = "action"; // add-member添加del-member删除
    public static final String ACTION_ADD_MEMBER = "add-member";
    public static final String ACTION_DEL_MEMBER = "del-member";
    public static final String CONVENTIONEER = "conventioneer";
    public static final String FROM = "from";
    public static final String TAG_SINGLE_UPDATE_CONF = "updateconf";

    private String from;
    private JSONArray conventioneer;

    /**
     * A missing "from" becomes "", while conventioneer is whatever JSONUtils.getJSONArray returns
     * for a missing key.
     */
    public UpdateConfInfo(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        from = JSONUtils.getString(jsonObject, FROM,"");
        conventioneer = JSONUtils.getJSONArray(jsonObject, CONVENTIONEER);
    }

    public String getFrom() {
        return from;
    }

    public JSONArray getConventioneer() {
        return conventioneer;
    }
}
