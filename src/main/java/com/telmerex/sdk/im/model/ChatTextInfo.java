/*
 * One-to-one text message whose body comes from the content key of the incoming content object and
 * is stored unchanged in the CONTENT column.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTextInfo extends BaseChatUserInfo {

    public String content = "";

    /**
     * msgType stays null here; it must be assigned before getContentValues.
     */
    public ChatTextInfo() {

    }

    public ChatTextInfo(String from, String to, String content) {
        super(from, to);
        this.content = content;
        this.msgType = MsgType.text;
    }

    public ChatTextInfo(JSONObject object) throws JSONException {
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
