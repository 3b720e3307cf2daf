/*
 * Group text message; the body is the content key inside the incoming content object and is stored
 * unchanged in the CONTENT column.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTextInfo extends BaseChatGroupInfo {

    public String content = "";

    public GroupTextInfo() {

    }

    public GroupTextInfo(String from, String toGroupId, String content) {
        super(from, toGroupId);
        this.content = content;
        this.msgType = MsgType.text;
        // Needed because the base constructor keeps mType at user; the JSON constructor takes it
        // from the message's type field instead.
        this.mType = Type.group;
    }

    public GroupTextInfo(JSONObject object) throws JSONException {
        super(object);
        if (contentJSON != null) {
            this.content = JSONUtils.getString(contentJSON, "content", "");
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        values.put(ChatInfoColumns.CONTENT, content);
        return values;
    }

}
