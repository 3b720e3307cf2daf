/*
 * One-to-one image message carrying only a media id, read from content.image.mediaId of an
 * incoming message and stored by itself as the CONTENT column.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageInfo extends BaseChatUserInfo {

    public String mediaId = "";

    /**
     * msgType stays null here and must be assigned before getContentValues, which calls toString
     * on it.
     */
    public ChatImageInfo() {

    }

    public ChatImageInfo(String from, String to, String mediaId) {
        super(from, to);
        this.mediaId = mediaId;
        this.msgType = MsgType.image;
    }

    public ChatImageInfo(JSONObject object) throws JSONException {
        super(object);
        if (contentJSON != null) {
            JSONObject imageObject = JSONUtils.getJSONObject(contentJSON, "image");
            if (imageObject != null) {
                this.mediaId = JSONUtils.getString(imageObject, "mediaId", "");
            }
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        values.put(ChatInfoColumns.CONTENT, mediaId);
        return values;
    }

}
