/*
 * One-to-one video message with media id, title and description. These are read from content.video
 * of an incoming message and saved in the CONTENT column as a JSON object with the same three
 * keys, without the video wrapper.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVideoInfo extends BaseChatUserInfo {

    public String mediaId = "";
    public String title = "";
    public String description = "";

    /**
     * No msgType is set, so getContentValues fails until one is assigned.
     */
    public ChatVideoInfo() {

    }

    public ChatVideoInfo(String from, String to, String mediaId, String title, String description) {
        super(from, to);
        this.mediaId = mediaId;
        this.msgType = MsgType.video;
        this.title = title;
        this.description = description;
    }

    public ChatVideoInfo(JSONObject object) throws JSONException {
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
            // If building the JSON fails, the stack trace is printed and the values are still
            // returned with an empty CONTENT.
            e.printStackTrace();
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }

}
