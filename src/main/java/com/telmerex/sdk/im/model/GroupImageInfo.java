/*
 * Group image message carrying one media id from content.image.mediaId, stored by itself in the
 * CONTENT column just as the one-to-one image is.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupImageInfo extends BaseChatGroupInfo {
    public String mediaId = "";

    /**
     * Leaves msgType null and mType at user; getContentValues needs msgType set first.
     */
    public GroupImageInfo() {

    }

    public GroupImageInfo(String from, String toGroupId, String mediaId) {
        super(from, toGroupId);
        this.mediaId = mediaId;
        this.msgType = MsgType.image;
        // The base constructor leaves mType at user; the JSON path instead takes it from the
        // message's type field.
        this.mType = Type.group;
    }

    public GroupImageInfo(JSONObject object) throws JSONException {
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
