/*
 * Group video message with media id, title and description. These are read from content.video of
 * an incoming group message and saved in the CONTENT column as a JSON object with the same keys,
 * minus the video wrapper.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupVideoInfo extends BaseChatGroupInfo {

    public String mediaId = "";
    public String title = "";
    public String description = "";

    /**
     * Leaves msgType null and mType at user; both must be assigned before the message is stored.
     */
    public GroupVideoInfo() {

    }

    public GroupVideoInfo(String from, String toGroupId, String mediaId, String title,
                          String description) {
        super(from, toGroupId);
        this.mediaId = mediaId;
        this.msgType = MsgType.video;
        this.title = title;
        this.description = description;
        // Marks group addressing, which the base constructor does not do.
        this.mType = Type.group;
    }

    public GroupVideoInfo(JSONObject object) throws JSONException {
        super(object);
        if (contentJSON != null) {
            JSONObject videoObject = JSONUtils.getJSONObject(contentJSON, "video");
            if (videoObject != null) {
                this.mediaId = JSONUtils.getString(videoObject, "mediaId", "");
                this.title = JSONUtils.getString(videoObject, "title", "");
                this.description = JSONUtils.getString(videoObject, "description", "");
            }
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        JSONObject obj = new JSONObject();
        try {
            obj.put("mediaId", mediaId);
            obj.put("title", title);
            obj.put("description", description);
            values.put(ChatInfoColumns.CONTENT, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the values are returned with an empty CONTENT.
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }

}
