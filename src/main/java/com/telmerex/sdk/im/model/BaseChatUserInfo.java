/*
 * Common base for one-to-one messages. After the shared JSON parsing it keeps the content object
 * for subclasses and sets msgType from that object's msgType key, which must exactly match a
 * MsgType constant or valueOf throws IllegalArgumentException.
 */
package com.telmerex.sdk.im.model;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseChatUserInfo extends BaseChatInfo {

    protected JSONObject contentJSON;

    public BaseChatUserInfo() {
        super();
    }

    public BaseChatUserInfo(String from, String to) {
        super(from, to);
    }

    public BaseChatUserInfo(JSONObject object) throws JSONException {
        super(object);
        this.contentJSON = JSONUtils.getJSONObject(object, "content");
        String s = JSONUtils.getString(contentJSON, "msgType", "");
        this.msgType = MsgType.valueOf(s);
    }

}
