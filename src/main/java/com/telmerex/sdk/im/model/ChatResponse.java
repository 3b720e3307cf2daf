/*
 * Parses a send result. When the base response reports success, json is narrowed to its result
 * object and id is read from it; id stays null unless the call succeeded and result carries an id.
 */
package com.telmerex.sdk.im.model;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;

public class ChatResponse extends BaseInfo {
    public String id;

    public ChatResponse(String jsonString) throws JSONException {
        super(jsonString);
        if (isSuccess()) {
            json = JSONUtils.getJSONObject(json, "result");
            if (json != null) {
                id = json.optString("id", null);
            }
        }
    }

}
